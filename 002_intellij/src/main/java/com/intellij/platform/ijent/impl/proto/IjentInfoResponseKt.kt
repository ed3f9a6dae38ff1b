/*
 * Provides a Kotlin builder syntax for IjentInfoResponse messages on top of the protobuf builder.
 * ijentInfoResponse starts from an empty builder, while copy starts from toBuilder() of an
 * existing message. Both wrap that builder in a Dsl, run the caller's block against it, and then
 * build an immutable message. pidOrNull and buildInfoOrNull turn the presence checks into nullable
 * reads.
 */
package com.intellij.platform.ijent.impl.proto

/**
 * The leading hyphen makes this JVM name invalid as a Java identifier, so only Kotlin code can
 * call the function.
 */
@kotlin.jvm.JvmName("-initializeijentInfoResponse")
inline fun ijentInfoResponse(block: com.intellij.platform.ijent.impl.proto.IjentInfoResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.IjentInfoResponse =
  com.intellij.platform.ijent.impl.proto.IjentInfoResponseKt.Dsl._create(com.intellij.platform.ijent.impl.proto.IjentInfoResponse.newBuilder()).apply { block() }._build()

/**
 * Returns null when pid was never set, instead of the default Pid instance that getPid() would
 * return.
 */
val com.intellij.platform.ijent.impl.proto.IjentInfoResponseOrBuilder.pidOrNull: com.intellij.platform.ijent.impl.proto.Pid?
  get() = if (hasPid()) getPid() else null

val com.intellij.platform.ijent.impl.proto.IjentInfoResponseOrBuilder.buildInfoOrNull: com.intellij.platform.ijent.impl.proto.IjentBuildInfo?
  get() = if (hasBuildInfo()) getBuildInfo() else null

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object IjentInfoResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.IjentInfoResponse.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline functions call this internal factory, while the Dsl
       * constructor stays private.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.IjentInfoResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * This is always the last step of a block, and it freezes the builder's current state into a
     * message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.IjentInfoResponse = _builder.build()

     var pid: com.intellij.platform.ijent.impl.proto.Pid
      @JvmName("getPid")
      get() = _builder.getPid()
      @JvmName("setPid")
      set(value) {
        _builder.setPid(value)
      }
    /**
     * After clearing, hasPid() is false again, so pidOrNull reads null.
     */
    fun clearPid() {
      _builder.clearPid()
    }
    /**
     * @return Whether the pid field is set.
     */
    fun hasPid(): kotlin.Boolean {
      return _builder.hasPid()
    }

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
  }
}

/**
 * toBuilder() seeds the builder with every field of this message, so only fields that the block
 * assigns or clears differ in the result, and the receiver is left unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.intellij.platform.ijent.impl.proto.IjentInfoResponse.copy(block: com.intellij.platform.ijent.impl.proto.IjentInfoResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.IjentInfoResponse =
  com.intellij.platform.ijent.impl.proto.IjentInfoResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
