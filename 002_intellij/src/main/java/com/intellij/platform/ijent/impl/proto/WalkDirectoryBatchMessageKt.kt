/*
 * Builds WalkDirectoryBatchMessage values with a Kotlin DSL wrapped around the message's builder.
 * walkDirectoryBatchMessage passes a fresh builder to Dsl._create, runs the caller's block, then
 * returns the result of _build. Every Dsl member forwards to that one builder, so the block's
 * statements take effect in order. Batch and error belong to one payload oneof, so setting one
 * replaces the other.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@JvmName("-initializewalkDirectoryBatchMessage")
inline fun walkDirectoryBatchMessage(block: WalkDirectoryBatchMessageKt.Dsl.() -> Unit): WalkDirectoryBatchMessage =
  WalkDirectoryBatchMessageKt.Dsl._create(WalkDirectoryBatchMessage.newBuilder()).apply { block() }._build()

object WalkDirectoryBatchMessageKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: WalkDirectoryBatchMessage.Builder
  ) {
    companion object {
      @JvmSynthetic
      @PublishedApi
      internal fun _create(builder: WalkDirectoryBatchMessage.Builder): Dsl = Dsl(builder)
    }

    @JvmSynthetic
    @PublishedApi
    internal fun _build(): WalkDirectoryBatchMessage = _builder.build()

    /**
     * Reading batch while error is the set case gives the default WalkDirectoryBatch, not null, so
     * check hasBatch first.
     */
    var batch: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatch
      @JvmName("getBatch")
      get() = _builder.getBatch()
      @JvmName("setBatch")
      set(value) {
        _builder.setBatch(value)
      }

    @JvmName("clearBatch")
    fun clearBatch() {
      _builder.clearBatch()
    }

    /**
     * @return Whether the batch field is set.
     */
    @JvmName("hasBatch")
    fun hasBatch(): Boolean {
      return _builder.hasBatch()
    }

    var error: com.intellij.platform.ijent.impl.proto.WalkDirectoryError
      @JvmName("getError")
      get() = _builder.getError()
      @JvmName("setError")
      set(value) {
        _builder.setError(value)
      }

    @JvmName("clearError")
    fun clearError() {
      _builder.clearError()
    }

    /**
     * @return Whether the error field is set.
     */
    @JvmName("hasError")
    fun hasError(): Boolean {
      return _builder.hasError()
    }
    /**
     * Tells whether batch, error or neither is set, following the last setter or clear call made
     * on the builder.
     */
    val payloadCase: WalkDirectoryBatchMessage.PayloadCase
      @JvmName("getPayloadCase")
      get() = _builder.getPayloadCase()

    @JvmName("clearPayload")
    fun clearPayload() {
      _builder.clearPayload()
    }
  }
}
