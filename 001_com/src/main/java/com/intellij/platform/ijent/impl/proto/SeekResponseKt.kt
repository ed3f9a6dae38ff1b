/*
 * Lets Kotlin code fill in a SeekResponse builder using property syntax. Every accessor reads or
 * writes straight through to one wrapped SeekResponse.Builder, so the Dsl holds no state of its
 * own. _create wraps a builder and _build finishes it, so all changes must happen before _build is
 * called. resultCase and clearResult act on the result oneof as a whole, not on a single field.
 */
package com.intellij.platform.ijent.impl.proto

public object SeekResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: SeekResponse.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: SeekResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): SeekResponse = _builder.build()

    /**
     * An unset Long reads as 0, so only hasPosition tells an explicit 0 apart from a field that
     * was never set.
     */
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
    /**
     * @return Whether the position field is set.
     */
    public fun hasPosition(): kotlin.Boolean {
      return _builder.hasPosition()
    }

    /**
     * For an unset message field, the getter returns the type's default instance rather than null,
     * so use hasFileNotOpened to check presence.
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
     * @return Whether the fileNotOpened field is set.
     */
    public fun hasFileNotOpened(): kotlin.Boolean {
      return _builder.hasFileNotOpened()
    }

    public var invalidValue: kotlin.String
      @JvmName("getInvalidValue")
      get() = _builder.getInvalidValue()
      @JvmName("setInvalidValue")
      set(value) {
        _builder.setInvalidValue(value)
      }
    public fun clearInvalidValue() {
      _builder.clearInvalidValue()
    }
    /**
     * @return Whether the invalidValue field is set.
     */
    public fun hasInvalidValue(): kotlin.Boolean {
      return _builder.hasInvalidValue()
    }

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
    /**
     * @return Whether the other field is set.
     */
    public fun hasOther(): kotlin.Boolean {
      return _builder.hasOther()
    }

    /**
     * This has no setter; its value changes only when fields are set or cleared on the builder.
     */
    public val resultCase: com.intellij.platform.ijent.impl.proto.SeekResponse.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    public fun clearResult() {
      _builder.clearResult()
    }
  }
}
