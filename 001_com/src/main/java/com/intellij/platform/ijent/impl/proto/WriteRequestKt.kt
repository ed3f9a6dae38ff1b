/*
 * Wraps a WriteRequest builder in a DSL whose properties forward every read and write to that
 * builder, so all state lives there and _build turns the current values into a message. Fields
 * that come with a has method track presence. maybeSpecialCase and clearMaybeSpecial deal with the
 * maybe_special group as a whole rather than with one field.
 */
package com.intellij.platform.ijent.impl.proto

public object WriteRequestKt {
  /**
   * ProtoDslMarker restricts nested DSL lambdas to their nearest receiver, so a field written
   * inside a nested block cannot land on this request by mistake.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WriteRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WriteRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WriteRequest = _builder.build()

    /**
     * There is no presence check for this field, so reading it when unset gives 0, the same as an
     * explicit 0.
     */
    public var openedFileId: kotlin.Long
      @JvmName("getOpenedFileId")
      get() = _builder.getOpenedFileId()
      @JvmName("setOpenedFileId")
      set(value) {
        _builder.setOpenedFileId(value)
      }
    public fun clearOpenedFileId() {
      _builder.clearOpenedFileId()
    }

    public var data: com.google.protobuf.ByteString
      @JvmName("getData")
      get() = _builder.getData()
      @JvmName("setData")
      set(value) {
        _builder.setData(value)
      }
    public fun clearData() {
      _builder.clearData()
    }
    /**
     * Use this to tell an explicitly set data field from an unset one, because getData returns an
     * empty ByteString rather than null in that case.
     */
    public fun hasData(): kotlin.Boolean {
      return _builder.hasData()
    }

    public var specialId: kotlin.Long
      @JvmName("getSpecialId")
      get() = _builder.getSpecialId()
      @JvmName("setSpecialId")
      set(value) {
        _builder.setSpecialId(value)
      }
    public fun clearSpecialId() {
      _builder.clearSpecialId()
    }
    public fun hasSpecialId(): kotlin.Boolean {
      return _builder.hasSpecialId()
    }

    public var position: kotlin.Long
      @JvmName("getPosition")
      get() = _builder.getPosition()
      @JvmName("setPosition")
      set(value) {
        _builder.setPosition(value)
      }
    public fun clearPosition() {
      _builder.clearPosition()
    }
    public fun hasPosition(): kotlin.Boolean {
      return _builder.hasPosition()
    }

    /**
     * This is recomputed from the builder on each access, so it reflects the latest setter or
     * clear call on the group.
     */
    public val maybeSpecialCase: com.intellij.platform.ijent.impl.proto.WriteRequest.MaybeSpecialCase
      @JvmName("getMaybeSpecialCase")
      get() = _builder.getMaybeSpecialCase()

    /**
     * Unsets whichever member of the maybe_special group is currently set and leaves fields
     * outside the group untouched.
     */
    public fun clearMaybeSpecial() {
      _builder.clearMaybeSpecial()
    }
  }
}
