/*
 * Builds StatResult messages from a Kotlin block, holding a FileInfo or an ErrnoMessageWithPath.
 * statResult and copy wrap one builder, run the block and build once; resultCase and clearResult
 * report and reset which member of the result choice is set.
 */
package com.intellij.platform.ijent.impl.proto

public inline fun statResult(block: StatResultKt.Dsl.() -> Unit): StatResult =
  StatResultKt.Dsl._create(StatResult.newBuilder()).apply { block() }._build()
public object StatResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: StatResult.Builder,
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: StatResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): StatResult = _builder.build()

    /**
     * Reading an unset fileInfo yields the default FileInfo, so check hasFileInfo before relying
     * on it.
     */
    public var fileInfo: com.intellij.platform.ijent.impl.proto.FileInfo
      @JvmName("getFileInfo")
      get() = _builder.getFileInfo()
      @JvmName("setFileInfo")
      set(value) {
        _builder.setFileInfo(value)
      }
    public fun clearFileInfo() {
      _builder.clearFileInfo()
    }
    /**
     * @return Whether the fileInfo field is set.
     */
    public fun hasFileInfo(): kotlin.Boolean {
      return _builder.hasFileInfo()
    }

    /**
     * As with fileInfo, reading error returns a default instance when unset; hasError reports
     * presence.
     */
    public var error: com.intellij.platform.ijent.impl.proto.ErrnoMessageWithPath
      @JvmName("getError")
      get() = _builder.getError()
      @JvmName("setError")
      set(value) {
        _builder.setError(value)
      }
    public fun clearError() {
      _builder.clearError()
    }
    /**
     * @return Whether the error field is set.
     */
    public fun hasError(): kotlin.Boolean {
      return _builder.hasError()
    }

    /**
     * Reflects the builder's state at the moment of reading, so it changes as the block sets or
     * clears members.
     */
    public val resultCase: com.intellij.platform.ijent.impl.proto.StatResult.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    public fun clearResult() {
      _builder.clearResult()
    }
  }
}

/**
 * Unchanged fields of the source result carry over; the source itself stays as it was.
 */
public inline fun com.intellij.platform.ijent.impl.proto.StatResult.copy(block: StatResultKt.Dsl.() -> Unit): com.intellij.platform.ijent.impl.proto.StatResult =
  StatResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
