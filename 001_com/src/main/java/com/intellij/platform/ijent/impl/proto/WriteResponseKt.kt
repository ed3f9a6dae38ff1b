/*
 * Wraps a WriteResponse builder in a DSL that covers an Int count, a String, and five fields of
 * the package's own Nothing message type. Each of these has get, set, clear and has operations
 * forwarded to the builder, so the Dsl itself stores nothing. resultCase and clearResult treat the
 * result group as a whole, so a caller can ask which outcome is recorded or wipe it in one call.
 * _create wraps a builder, callers set fields, and _build produces the message.
 */
package com.intellij.platform.ijent.impl.proto

public object WriteResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WriteResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WriteResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Each call builds a new immutable message from the builder's current values, so later changes
     * made through this Dsl do not alter messages that were already built.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WriteResponse = _builder.build()

    public var bytesWritten: kotlin.Int
      @JvmName("getBytesWritten")
      get() = _builder.getBytesWritten()
      @JvmName("setBytesWritten")
      set(value) {
        _builder.setBytesWritten(value)
      }
    public fun clearBytesWritten() {
      _builder.clearBytesWritten()
    }
    /**
     * Needed because getBytesWritten returns 0 when unset, which reads the same as an explicit 0.
     */
    public fun hasBytesWritten(): kotlin.Boolean {
      return _builder.hasBytesWritten()
    }

    /**
     * The type is the package's proto Nothing message, not kotlin.Nothing, so values of it exist.
     * When the field is unset, getFileNotOpened returns the default instance rather than null.
     */
    public var fileNotOpened: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getFileNotOpened")
      get() = _builder.getFileNotOpened()
      @JvmName("setFileNotOpened")
      set(value) {
        _builder.setFileNotOpened(value)
      }
    public fun clearFileNotOpened() {
      _builder.clearFileNotOpened()
    }
    /**
     * Because the getter never yields null, this presence check, not the getter, shows whether the
     * field was set.
     */
    public fun hasFileNotOpened(): kotlin.Boolean {
      return _builder.hasFileNotOpened()
    }

    public var diskQuotaExceeded: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getDiskQuotaExceeded")
      get() = _builder.getDiskQuotaExceeded()
      @JvmName("setDiskQuotaExceeded")
      set(value) {
        _builder.setDiskQuotaExceeded(value)
      }
    public fun clearDiskQuotaExceeded() {
      _builder.clearDiskQuotaExceeded()
    }
    public fun hasDiskQuotaExceeded(): kotlin.Boolean {
      return _builder.hasDiskQuotaExceeded()
    }

    public var fileSizeExceeded: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getFileSizeExceeded")
      get() = _builder.getFileSizeExceeded()
      @JvmName("setFileSizeExceeded")
      set(value) {
        _builder.setFileSizeExceeded(value)
      }
    public fun clearFileSizeExceeded() {
      _builder.clearFileSizeExceeded()
    }
    public fun hasFileSizeExceeded(): kotlin.Boolean {
      return _builder.hasFileSizeExceeded()
    }

    public var noSpaceLeft: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getNoSpaceLeft")
      get() = _builder.getNoSpaceLeft()
      @JvmName("setNoSpaceLeft")
      set(value) {
        _builder.setNoSpaceLeft(value)
      }
    public fun clearNoSpaceLeft() {
      _builder.clearNoSpaceLeft()
    }
    public fun hasNoSpaceLeft(): kotlin.Boolean {
      return _builder.hasNoSpaceLeft()
    }

    public var invalidValue: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getInvalidValue")
      get() = _builder.getInvalidValue()
      @JvmName("setInvalidValue")
      set(value) {
        _builder.setInvalidValue(value)
      }
    public fun clearInvalidValue() {
      _builder.clearInvalidValue()
    }
    public fun hasInvalidValue(): kotlin.Boolean {
      return _builder.hasInvalidValue()
    }

    /**
     * getOther returns a default value when unset, so use hasOther to learn whether it was
     * actually set instead of inspecting the text.
     */
    public var other: kotlin.String
      @JvmName("getOther")
      get() = _builder.getOther()
      @JvmName("setOther")
      set(value) {
        _builder.setOther(value)
      }
    public fun clearOther() {
      _builder.clearOther()
    }
    public fun hasOther(): kotlin.Boolean {
      return _builder.hasOther()
    }

    /**
     * This is recomputed from the builder on every read, so it tracks the latest setter or clear
     * call on any member of the result group.
     */
    public val resultCase: com.intellij.platform.ijent.impl.proto.WriteResponse.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    /**
     * Unsets the whole result group at once, whichever member is set. The per-field clear methods,
     * by contrast, affect only their own field.
     */
    public fun clearResult() {
      _builder.clearResult()
    }
  }
}
