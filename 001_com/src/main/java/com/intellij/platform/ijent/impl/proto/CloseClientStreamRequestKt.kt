/*
 * Kotlin DSL receiver that fills a CloseClientStreamRequest.Builder with two int64 values, a
 * request id and a count of sent messages, forwarding each read and write to the builder.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@Suppress("KDocUnresolvedReference")
/**
 * Protobuf type `CloseClientStreamRequest`
 */
object CloseClientStreamRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: CloseClientStreamRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CloseClientStreamRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CloseClientStreamRequest = _builder.build()

    /**
     * ```
     * Request ID
     * ```
     *
     * `int64 requestId;`
     */
    public var requestId: kotlin.Long
      @JvmName("getRequestId")
      get() = _builder.getRequestId()
      @JvmName("setRequestId")
      set(value) {
        _builder.setRequestId(value)
      }
    /**
     * ```
     * Request ID
     * ```
     *
     * `int64 requestId;`
     */
    public fun clearRequestId() {
      // With no has accessor for this field, a cleared requestId reads the same as one explicitly
      // set to the default, so callers can't tell the two apart.
      _builder.clearRequestId()
    }

    /**
     * ```
     * Number of sent messages
     * ```
     *
     * `int64 messagesCount;`
     */
    public var messagesCount: kotlin.Long
      @JvmName("getMessagesCount")
      get() = _builder.getMessagesCount()
      /**
       * messagesCount is a signed 64-bit Long with no range check here, so negative values pass
       * straight into the builder.
       */
      @JvmName("setMessagesCount")
      set(value) {
        _builder.setMessagesCount(value)
      }
    /**
     * ```
     * Number of sent messages
     * ```
     *
     * `int64 messagesCount;`
     */
    public fun clearMessagesCount() {
      _builder.clearMessagesCount()
    }
  }
}
