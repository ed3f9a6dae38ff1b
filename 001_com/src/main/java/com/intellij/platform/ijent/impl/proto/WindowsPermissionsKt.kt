/*
 * Wraps a WindowsPermissions builder in a DSL whose two Int properties read and write straight
 * through to that builder, so the Dsl holds no state of its own; _create wraps a builder, callers
 * set fields, and _build produces the message.
 */
package com.intellij.platform.ijent.impl.proto

public object WindowsPermissionsKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WindowsPermissions.Builder
  ) {
    public companion object {
      /**
       * The constructor is private, so this PublishedApi hook is how inline builder functions
       * outside the class wrap a builder; JvmSynthetic hides it from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WindowsPermissions.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WindowsPermissions = _builder.build()

    /**
     * There is no hasFileAttributes, so an unset value and an explicit 0 read the same, and
     * clearFileAttributes resets it to 0.
     */
    public var fileAttributes: kotlin.Int
      @JvmName("getFileAttributes")
      get() = _builder.getFileAttributes()
      @JvmName("setFileAttributes")
      set(value) {
        _builder.setFileAttributes(value)
      }
    public fun clearFileAttributes() {
      _builder.clearFileAttributes()
    }

    public var accessRights: kotlin.Int
      @JvmName("getAccessRights")
      get() = _builder.getAccessRights()
      @JvmName("setAccessRights")
      set(value) {
        _builder.setAccessRights(value)
      }
    public fun clearAccessRights() {
      _builder.clearAccessRights()
    }
  }
}
