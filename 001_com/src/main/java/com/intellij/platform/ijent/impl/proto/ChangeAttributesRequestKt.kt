package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@Suppress("KDocUnresolvedReference")
/**
 * ```
 * // File system operations
 * ```
 *
 * Protobuf type `ChangeAttributesRequest`
 */
object ChangeAttributesRequestKt {
  /**
   * Each property reads and writes the wrapped builder directly, so a change is visible at once
   * through every other accessor of the same instance.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ChangeAttributesRequest.Builder
  ) {
    /**
     * The constructor is private, so a Dsl exists only around a builder handed to _create, and
     * that builder belongs to this instance.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ChangeAttributesRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Protobuf messages are immutable, so later edits to the builder do not change a message
     * already returned here.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ChangeAttributesRequest = _builder.build()

    /**
     * `.Path path;`
     */
    public var path: com.intellij.platform.ijent.impl.proto.Path
      /**
       * When path is unset this returns the default Path instance, not null; use hasPath to tell
       * the two apart.
       */
      @JvmName("getPath")
      get() = _builder.getPath()
      @JvmName("setPath")
      set(value) {
        // Assigning replaces the whole Path message and makes hasPath return true.
        _builder.setPath(value)
      }
    /**
     * `.Path path;`
     */
    public fun clearPath() {
      _builder.clearPath()
    }
    /**
     * `.Path path;`
     * @return Whether the path field is set.
     */
    public fun hasPath(): kotlin.Boolean {
      return _builder.hasPath()
    }

    /**
     * `.TimeFromEpoch accessTime;`
     */
    public var accessTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      /**
       * An unset accessTime reads as the default TimeFromEpoch here; accessTimeOrNull gives null
       * instead.
       */
      @JvmName("getAccessTime")
      get() = _builder.getAccessTime()
      @JvmName("setAccessTime")
      set(value) {
        _builder.setAccessTime(value)
      }
    /**
     * `.TimeFromEpoch accessTime;`
     */
    public fun clearAccessTime() {
      // After clearing, hasAccessTime is false and accessTimeOrNull is null.
      _builder.clearAccessTime()
    }
    /**
     * `.TimeFromEpoch accessTime;`
     * @return Whether the accessTime field is set.
     */
    public fun hasAccessTime(): kotlin.Boolean {
      return _builder.hasAccessTime()
    }
    /**
     * `.TimeFromEpoch accessTime;`
     * @return The accessTime field value, or null if it is not set.
     */
    public val ChangeAttributesRequestKt.Dsl.accessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = _builder.accessTimeOrNull

    /**
     * `.TimeFromEpoch modificationTime;`
     */
    public var modificationTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getModificationTime")
      get() = _builder.getModificationTime()
      @JvmName("setModificationTime")
      set(value) {
        _builder.setModificationTime(value)
      }
    /**
     * `.TimeFromEpoch modificationTime;`
     */
    public fun clearModificationTime() {
      _builder.clearModificationTime()
    }
    /**
     * `.TimeFromEpoch modificationTime;`
     * @return Whether the modificationTime field is set.
     */
    public fun hasModificationTime(): kotlin.Boolean {
      return _builder.hasModificationTime()
    }
    /**
     * `.TimeFromEpoch modificationTime;`
     * @return The modificationTime field value, or null if it is not set.
     */
    public val ChangeAttributesRequestKt.Dsl.modificationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = _builder.modificationTimeOrNull

    /**
     * `.PosixPermissions posixPermissions;`
     */
    public var posixPermissions: com.intellij.platform.ijent.impl.proto.PosixPermissions
      /**
       * This request has no case property, so posixPermissions and windowsPermissions are
       * independent fields and both can be set at once.
       */
      @JvmName("getPosixPermissions")
      get() = _builder.getPosixPermissions()
      @JvmName("setPosixPermissions")
      set(value) {
        _builder.setPosixPermissions(value)
      }
    /**
     * `.PosixPermissions posixPermissions;`
     */
    public fun clearPosixPermissions() {
      _builder.clearPosixPermissions()
    }
    /**
     * `.PosixPermissions posixPermissions;`
     * @return Whether the posixPermissions field is set.
     */
    public fun hasPosixPermissions(): kotlin.Boolean {
      return _builder.hasPosixPermissions()
    }
    /**
     * `.PosixPermissions posixPermissions;`
     * @return The posixPermissions field value, or null if it is not set.
     */
    public val ChangeAttributesRequestKt.Dsl.posixPermissionsOrNull: com.intellij.platform.ijent.impl.proto.PosixPermissions?
      get() = _builder.posixPermissionsOrNull

    /**
     * `.WindowsPermissions windowsPermissions;`
     */
    public var windowsPermissions: com.intellij.platform.ijent.impl.proto.WindowsPermissions
      /**
       * Setting windowsPermissions leaves posixPermissions untouched, and the reverse.
       */
      @JvmName("getWindowsPermissions")
      get() = _builder.getWindowsPermissions()
      @JvmName("setWindowsPermissions")
      set(value) {
        _builder.setWindowsPermissions(value)
      }
    /**
     * `.WindowsPermissions windowsPermissions;`
     */
    public fun clearWindowsPermissions() {
      _builder.clearWindowsPermissions()
    }
    /**
     * `.WindowsPermissions windowsPermissions;`
     * @return Whether the windowsPermissions field is set.
     */
    public fun hasWindowsPermissions(): kotlin.Boolean {
      return _builder.hasWindowsPermissions()
    }
    /**
     * `.WindowsPermissions windowsPermissions;`
     * @return The windowsPermissions field value, or null if it is not set.
     */
    public val ChangeAttributesRequestKt.Dsl.windowsPermissionsOrNull: com.intellij.platform.ijent.impl.proto.WindowsPermissions?
      get() = _builder.windowsPermissionsOrNull
  }
}
