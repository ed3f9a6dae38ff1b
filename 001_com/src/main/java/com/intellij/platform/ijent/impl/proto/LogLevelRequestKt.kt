/*
 * Offers a Kotlin builder DSL for LogLevelRequest, a message that holds a global log level and one
 * level for each of several areas. A Dsl owns a LogLevelRequest.Builder. _create wraps that
 * builder, and each property write or clear call passes straight through to it. _build then turns
 * the builder's current state into a message. Each level appears twice, once as the LogLevel enum
 * and once as its raw Int number. Both views read and write the same field, so the last write
 * through either view wins.
 */
package com.intellij.platform.ijent.impl.proto

object LogLevelRequestKt {
  /**
   * ProtoDslMarker is a DSL marker, so inside a nested block of this type, members of an outer
   * marked receiver can't be called implicitly and must be qualified.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.LogLevelRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.LogLevelRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Calls build() on the held builder, so the result reflects every write made so far. The
     * builder stays usable, and later writes only show up in messages built after them.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.LogLevelRequest = _builder.build()

    /**
     * Reads the global level as an enum. A stored number with no matching LogLevel constant reads
     * as UNRECOGNIZED rather than failing.
     */
    var global: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getGlobal")
      get() = _builder.getGlobal()
      @JvmName("setGlobal")
      set(value) {
        // Stores the constant's number, replacing whatever either view held. UNRECOGNIZED has no
        // number and is rejected, so unknown levels must be written through globalValue.
        _builder.setGlobal(value)
      }
    /**
     * Resets the field to the enum's zero-numbered default. There is no hasGlobal, so a cleared
     * field can't be told apart from one set explicitly to that default.
     */
    fun clearGlobal() {
      _builder.clearGlobal()
    }
    /**
     * @return The enum numeric value on the wire for global.
     */
    var globalValue: kotlin.Int
      /**
       * Returns the raw number behind global. For example, after globalValue = 7 with no LogLevel
       * constant numbered 7, global reads UNRECOGNIZED while this getter still returns 7.
       */
      @JvmName("getGlobalValue")
      get() = _builder.getGlobalValue()
      @JvmName("setGlobalValue")
      set(value) {
        // Stores any Int without checking it against LogLevel.
        _builder.setGlobalValue(value)
      }

    /**
     * envVarLog and every field after it repeat global's shape: an enum view and an Int view of
     * one field, a clear back to the zero default, and no presence check.
     */
    var envVarLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getEnvVarLog")
      get() = _builder.getEnvVarLog()
      @JvmName("setEnvVarLog")
      set(value) {
        _builder.setEnvVarLog(value)
      }
    fun clearEnvVarLog() {
      _builder.clearEnvVarLog()
    }
    /**
     * @return The enum numeric value on the wire for envVarLog.
     */
    var envVarLogValue: kotlin.Int
      /**
       * Reading the number and writing it back through envVarLogValue copies a level unchanged.
       * Doing the same through the enum view would fail when the level is UNRECOGNIZED.
       */
      @JvmName("getEnvVarLogValue")
      get() = _builder.getEnvVarLogValue()
      @JvmName("setEnvVarLogValue")
      set(value) {
        _builder.setEnvVarLogValue(value)
      }

    var execLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getExecLog")
      get() = _builder.getExecLog()
      @JvmName("setExecLog")
      set(value) {
        _builder.setExecLog(value)
      }
    fun clearExecLog() {
      _builder.clearExecLog()
    }
    /**
     * @return The enum numeric value on the wire for execLog.
     */
    var execLogValue: kotlin.Int
      @JvmName("getExecLogValue")
      get() = _builder.getExecLogValue()
      @JvmName("setExecLogValue")
      set(value) {
        _builder.setExecLogValue(value)
      }

    var fileWatcherLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getFileWatcherLog")
      get() = _builder.getFileWatcherLog()
      @JvmName("setFileWatcherLog")
      set(value) {
        _builder.setFileWatcherLog(value)
      }
    fun clearFileWatcherLog() {
      _builder.clearFileWatcherLog()
    }
    /**
     * @return The enum numeric value on the wire for fileWatcherLog.
     */
    var fileWatcherLogValue: kotlin.Int
      @JvmName("getFileWatcherLogValue")
      get() = _builder.getFileWatcherLogValue()
      @JvmName("setFileWatcherLogValue")
      set(value) {
        _builder.setFileWatcherLogValue(value)
      }

    /**
     * Like each area here, connMgrLog has its own builder field, and writing it calls only
     * setConnMgrLog.
     */
    var connMgrLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getConnMgrLog")
      get() = _builder.getConnMgrLog()
      @JvmName("setConnMgrLog")
      set(value) {
        _builder.setConnMgrLog(value)
      }
    fun clearConnMgrLog() {
      _builder.clearConnMgrLog()
    }
    /**
     * @return The enum numeric value on the wire for connMgrLog.
     */
    var connMgrLogValue: kotlin.Int
      @JvmName("getConnMgrLogValue")
      get() = _builder.getConnMgrLogValue()
      @JvmName("setConnMgrLogValue")
      set(value) {
        _builder.setConnMgrLogValue(value)
      }

    var tunnelsLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getTunnelsLog")
      get() = _builder.getTunnelsLog()
      @JvmName("setTunnelsLog")
      set(value) {
        _builder.setTunnelsLog(value)
      }
    fun clearTunnelsLog() {
      _builder.clearTunnelsLog()
    }
    /**
     * @return The enum numeric value on the wire for tunnelsLog.
     */
    var tunnelsLogValue: kotlin.Int
      @JvmName("getTunnelsLogValue")
      get() = _builder.getTunnelsLogValue()
      @JvmName("setTunnelsLogValue")
      set(value) {
        _builder.setTunnelsLogValue(value)
      }

    /**
     * fsLog and fsFileContentLog are separate fields with separate setters, so setting one leaves
     * the other at whatever it held.
     */
    var fsLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getFsLog")
      get() = _builder.getFsLog()
      @JvmName("setFsLog")
      set(value) {
        _builder.setFsLog(value)
      }
    fun clearFsLog() {
      _builder.clearFsLog()
    }
    /**
     * @return The enum numeric value on the wire for fsLog.
     */
    var fsLogValue: kotlin.Int
      @JvmName("getFsLogValue")
      get() = _builder.getFsLogValue()
      @JvmName("setFsLogValue")
      set(value) {
        _builder.setFsLogValue(value)
      }

    var fsFileContentLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getFsFileContentLog")
      get() = _builder.getFsFileContentLog()
      @JvmName("setFsFileContentLog")
      set(value) {
        _builder.setFsFileContentLog(value)
      }
    fun clearFsFileContentLog() {
      _builder.clearFsFileContentLog()
    }
    /**
     * @return The enum numeric value on the wire for fsFileContentLog.
     */
    var fsFileContentLogValue: kotlin.Int
      @JvmName("getFsFileContentLogValue")
      get() = _builder.getFsFileContentLogValue()
      @JvmName("setFsFileContentLogValue")
      set(value) {
        _builder.setFsFileContentLogValue(value)
      }

    /**
     * grpcLog follows the same enum-and-number pairing, with its own clear method resetting it to
     * the zero default.
     */
    var grpcLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getGrpcLog")
      get() = _builder.getGrpcLog()
      @JvmName("setGrpcLog")
      set(value) {
        _builder.setGrpcLog(value)
      }
    fun clearGrpcLog() {
      _builder.clearGrpcLog()
    }
    /**
     * @return The enum numeric value on the wire for grpcLog.
     */
    var grpcLogValue: kotlin.Int
      @JvmName("getGrpcLogValue")
      get() = _builder.getGrpcLogValue()
      @JvmName("setGrpcLogValue")
      set(value) {
        _builder.setGrpcLogValue(value)
      }

    /**
     * extCliLog is the last area level. Like the others, it can be written in any order relative
     * to the rest before _build.
     */
    var extCliLog: com.intellij.platform.ijent.impl.proto.LogLevel
      @JvmName("getExtCliLog")
      get() = _builder.getExtCliLog()
      @JvmName("setExtCliLog")
      set(value) {
        _builder.setExtCliLog(value)
      }
    fun clearExtCliLog() {
      _builder.clearExtCliLog()
    }
    /**
     * @return The enum numeric value on the wire for extCliLog.
     */
    var extCliLogValue: kotlin.Int
      @JvmName("getExtCliLogValue")
      get() = _builder.getExtCliLogValue()
      @JvmName("setExtCliLogValue")
      set(value) {
        // Passes the number through unchecked, exactly as the other Value setters do.
        _builder.setExtCliLogValue(value)
      }
  }
}
