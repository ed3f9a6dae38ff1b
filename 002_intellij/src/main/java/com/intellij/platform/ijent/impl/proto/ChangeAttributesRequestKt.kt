/*
 * Builds and edits ChangeAttributesRequest messages through a Kotlin block.
 * changeAttributesRequest starts from an empty builder and copy starts from toBuilder() of an
 * existing message. Both wrap that builder in ChangeAttributesRequestKt.Dsl, run the caller's
 * block against it, then call build(). Each Dsl property reads and writes one field on the wrapped
 * builder, so what the block does shows up in the returned message. The OrNull properties at the
 * end return a sub-message only when its has-method reports it set.
 */
package com.intellij.platform.ijent.impl.proto

/**
 * The hyphen in the JVM name keeps this function from being called by name from Java. Kotlin
 * callers write changeAttributesRequest { path = p; accessTime = t } and get a newly built
 * message.
 */
@kotlin.jvm.JvmName("-initializechangeAttributesRequest")
public inline fun changeAttributesRequest(block: com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest =
  com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestKt.Dsl._create(com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.newBuilder()).apply { block() }._build()
public object ChangeAttributesRequestKt {
  // The DslMarker annotation stops a nested block from implicitly reaching an outer Dsl receiver,
  // so an inner assignment cannot quietly set a field on the wrong message.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.Builder
  ) {
    public companion object {
      /**
       * _create and _build are internal but published, so the public inline functions here can
       * inline calls to them into callers' code. JvmSynthetic hides both from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest = _builder.build()

     /**
      * Reading path when it was never set returns the default Path instance rather than null. Use
      * hasPath or pathOrNull to tell the two cases apart.
      */
     public var path: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getPath")
      get() = _builder.getPath()
      @JvmName("setPath")
      set(value) {
        _builder.setPath(value)
      }
    public fun clearPath() {
      _builder.clearPath()
    }
    /**
     * @return Whether the path field is set.
     */
    public fun hasPath(): kotlin.Boolean {
      return _builder.hasPath()
    }

     public var accessTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getAccessTime")
      get() = _builder.getAccessTime()
      @JvmName("setAccessTime")
      set(value) {
        _builder.setAccessTime(value)
      }
    public fun clearAccessTime() {
      _builder.clearAccessTime()
    }
    /**
     * @return Whether the accessTime field is set.
     */
    public fun hasAccessTime(): kotlin.Boolean {
      return _builder.hasAccessTime()
    }
    /**
     * This is declared as an extension on Dsl inside Dsl, so it can only be reached within a
     * builder block. It delegates to the top-level accessTimeOrNull on the builder, which gives
     * null while accessTime is unset, and the other OrNull members below work the same way.
     */
    public val ChangeAttributesRequestKt.Dsl.accessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = _builder.accessTimeOrNull

     public var modificationTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getModificationTime")
      get() = _builder.getModificationTime()
      @JvmName("setModificationTime")
      set(value) {
        _builder.setModificationTime(value)
      }
    public fun clearModificationTime() {
      _builder.clearModificationTime()
    }
    /**
     * @return Whether the modificationTime field is set.
     */
    public fun hasModificationTime(): kotlin.Boolean {
      return _builder.hasModificationTime()
    }
    public val ChangeAttributesRequestKt.Dsl.modificationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = _builder.modificationTimeOrNull

     public var posixPermissions: com.intellij.platform.ijent.impl.proto.PosixPermissions
      @JvmName("getPosixPermissions")
      get() = _builder.getPosixPermissions()
      @JvmName("setPosixPermissions")
      set(value) {
        _builder.setPosixPermissions(value)
      }
    public fun clearPosixPermissions() {
      _builder.clearPosixPermissions()
    }
    /**
     * @return Whether the posixPermissions field is set.
     */
    public fun hasPosixPermissions(): kotlin.Boolean {
      return _builder.hasPosixPermissions()
    }
    public val ChangeAttributesRequestKt.Dsl.posixPermissionsOrNull: com.intellij.platform.ijent.impl.proto.PosixPermissions?
      get() = _builder.posixPermissionsOrNull

     public var windowsPermissions: com.intellij.platform.ijent.impl.proto.WindowsPermissions
      @JvmName("getWindowsPermissions")
      get() = _builder.getWindowsPermissions()
      @JvmName("setWindowsPermissions")
      set(value) {
        _builder.setWindowsPermissions(value)
      }
    public fun clearWindowsPermissions() {
      _builder.clearWindowsPermissions()
    }
    /**
     * @return Whether the windowsPermissions field is set.
     */
    public fun hasWindowsPermissions(): kotlin.Boolean {
      return _builder.hasWindowsPermissions()
    }
    public val ChangeAttributesRequestKt.Dsl.windowsPermissionsOrNull: com.intellij.platform.ijent.impl.proto.WindowsPermissions?
      get() = _builder.windowsPermissionsOrNull
  }
}
/**
 * toBuilder() copies this message's fields into a new builder, so the block edits only the copy
 * and the receiver is left as it was. For example, req.copy { clearPosixPermissions() } keeps path
 * and both times but drops the POSIX permissions.
 */
public inline fun com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.copy(block: com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest =
    com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * This works on both a built message and a live builder, since both implement
 * ChangeAttributesRequestOrBuilder. It checks presence first, so an unset field gives null instead
 * of a default instance.
 */
public val com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestOrBuilder.pathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasPath()) getPath() else null
public val com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestOrBuilder.accessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasAccessTime()) getAccessTime() else null
public val com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestOrBuilder.modificationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasModificationTime()) getModificationTime() else null
public val com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestOrBuilder.posixPermissionsOrNull: com.intellij.platform.ijent.impl.proto.PosixPermissions?
  get() = if (hasPosixPermissions()) getPosixPermissions() else null
public val com.intellij.platform.ijent.impl.proto.ChangeAttributesRequestOrBuilder.windowsPermissionsOrNull: com.intellij.platform.ijent.impl.proto.WindowsPermissions?
  get() = if (hasWindowsPermissions()) getWindowsPermissions() else null
