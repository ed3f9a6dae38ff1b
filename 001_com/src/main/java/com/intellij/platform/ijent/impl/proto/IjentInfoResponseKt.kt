/*
 * A Kotlin builder DSL for IjentInfoResponse. Dsl wraps a protobuf builder, and every property
 * reads or writes that builder directly, so the builder holds all state. _create wraps a builder
 * and _build snapshots it into an immutable message, so fields should be set before _build is
 * called.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

object IjentInfoResponseKt {
  /**
   * ProtoDslMarker is a DslMarker, so nested DSL lambdas cannot silently reach this outer
   * receiver's members.
   */
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.IjentInfoResponse.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets public inline builder functions call this internal factory from other
       * modules' inlined code.
       */
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.IjentInfoResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Later property writes change the builder but not a message that has already been returned.
     */
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.IjentInfoResponse = _builder.build()

    /**
     * For an unset message field like this one, protobuf getters return the default instance
     * rather than null, so use hasPid to tell unset apart from empty.
     */
    var pid: com.intellij.platform.ijent.impl.proto.Pid
      @JvmName("getPid")
      get() = _builder.getPid()
      @JvmName("setPid")
      set(value) {
        _builder.setPid(value)
      }
    fun clearPid() {
      _builder.clearPid()
    }
    /**
      * @return Whether the pid field is set.
      */
    fun hasPid(): kotlin.Boolean {
      return _builder.hasPid()
    }


    /**
     * Scalar fields have no has method: after clearArchitecture the getter returns an empty
     * string, the same as an explicit empty value.
     */
    var architecture: kotlin.String
      @JvmName("getArchitecture")
      get() = _builder.getArchitecture()
      @JvmName("setArchitecture")
      set(value) {
        _builder.setArchitecture(value)
      }
    fun clearArchitecture() {
      _builder.clearArchitecture()
    }

    /**
     * The uid is stored as a signed Int, and clearUnixUid resets it to 0.
     */
    var unixUid: kotlin.Int
      @JvmName("getUnixUid")
      get() = _builder.getUnixUid()
      @JvmName("setUnixUid")
      set(value) {
        _builder.setUnixUid(value)
      }
    fun clearUnixUid() {
      _builder.clearUnixUid()
    }

    var unixGid: kotlin.Int
      @JvmName("getUnixGid")
      get() = _builder.getUnixGid()
      @JvmName("setUnixGid")
      set(value) {
        _builder.setUnixGid(value)
      }
    fun clearUnixGid() {
      _builder.clearUnixGid()
    }


    /**
     * Message-typed like pid, so it gets a has method. Unlike the scalars, unset and default can
     * be told apart here.
     */
    var buildInfo: com.intellij.platform.ijent.impl.proto.IjentBuildInfo
      @JvmName("getBuildInfo")
      get() = _builder.getBuildInfo()
      @JvmName("setBuildInfo")
      set(value) {
        _builder.setBuildInfo(value)
      }
    fun clearBuildInfo() {
      _builder.clearBuildInfo()
    }
    /**
      * @return Whether the buildInfo field is set.
      */
    fun hasBuildInfo(): kotlin.Boolean {
      return _builder.hasBuildInfo()
    }

    /**
     * pathToBinary is a nested Path message, so hasPathToBinary is the only way to detect absence.
     */
    var pathToBinary: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getPathToBinary")
      get() = _builder.getPathToBinary()
      @JvmName("setPathToBinary")
      set(value) {
        _builder.setPathToBinary(value)
      }
    fun clearPathToBinary() {
      _builder.clearPathToBinary()
    }
    /**
      * @return Whether the pathToBinary field is set.
      */
    fun hasPathToBinary(): kotlin.Boolean {
      return _builder.hasPathToBinary()
    }
  }
}
