/*
 * Supplies a Kotlin builder DSL for WalkDirectoryBatchEntry messages, with a Dsl that wraps one
 * builder and forwards every read and write to it. A name string sits next to a result that is
 * either an entry or an error; this oneof is read with resultCase and reset with clearResult.
 * Instances come only from _create and are finished with _build, which the public inline helpers
 * call.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object WalkDirectoryBatchEntryKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry = _builder.build()

    /**
     * `string name`
     */
    public var name: kotlin.String
      /**
       * Has no has-check, so an unset name and an empty one read the same, and clearName brings
       * back that empty state.
       */
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    /**
     * `string name`
     */
    public fun clearName() {
      _builder.clearName()
    }

    /**
     * `.WalkDirectoryEntry entry`
     */
    public var entry: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry
      @JvmName("getEntry")
      get() = _builder.getEntry()
      @JvmName("setEntry")
      set(value) {
        // Makes entry the result member and drops any error already set.
        _builder.setEntry(value)
      }
    /**
     * `.WalkDirectoryEntry entry`
     */
    public fun clearEntry() {
      _builder.clearEntry()
    }
    /**
     * `.WalkDirectoryEntry entry`
     * @return Whether the entry field is set.
     */
    public fun hasEntry(): kotlin.Boolean {
      return _builder.hasEntry()
    }

    /**
     * `.WalkDirectoryEntryError error`
     */
    public var error: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryError
      @JvmName("getError")
      get() = _builder.getError()
      @JvmName("setError")
      set(value) {
        // Makes error the result member and drops any entry, the reverse of the entry setter.
        _builder.setError(value)
      }
    /**
     * `.WalkDirectoryEntryError error`
     */
    public fun clearError() {
      _builder.clearError()
    }
    /**
     * `.WalkDirectoryEntryError error`
     * @return Whether the error field is set.
     */
    public fun hasError(): kotlin.Boolean {
      return _builder.hasError()
    }

    /**
     * Tells whether the result holds entry, holds error, or holds neither, as it does after
     * clearResult.
     */
    public val resultCase: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    public fun clearResult() {
      _builder.clearResult()
    }
  }
}
