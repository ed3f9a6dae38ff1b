/*
 * Kotlin DSL receiver over a ClientRequest.Builder: each property and method delegates to the
 * builder, and the instance itself keeps only that builder reference. The request has fields for a
 * RemoteAddress to start a connection, a chunk of raw bytes, and two Empty markers whose presence
 * alone is the signal. msgCase reports which member of the msg oneof is held. Instances come only
 * from _create and end with _build, both @PublishedApi so inline builder functions outside the
 * class can call them.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@Suppress("KDocUnresolvedReference")
/**
 * ```
 * // ==== 'open connection to TCP address' ====
 * ```
 *
 * Protobuf type `ClientRequest`
 */
object ClientRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ClientRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ClientRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ClientRequest = _builder.build()

    /**
     * `.RemoteAddress initiateConnection;`
     */
    public var initiateConnection: com.intellij.platform.ijent.impl.proto.RemoteAddress
      @JvmName("getInitiateConnection")
      get() = _builder.getInitiateConnection()
      @JvmName("setInitiateConnection")
      set(value) {
        _builder.setInitiateConnection(value)
      }
    /**
     * `.RemoteAddress initiateConnection;`
     */
    public fun clearInitiateConnection() {
      _builder.clearInitiateConnection()
    }
    /**
     * `.RemoteAddress initiateConnection;`
     * @return Whether the initiateConnection field is set.
     */
    public fun hasInitiateConnection(): kotlin.Boolean {
      return _builder.hasInitiateConnection()
    }

    /**
     * `bytes dataChunk;`
     */
    public var dataChunk: com.google.protobuf.ByteString
      @JvmName("getDataChunk")
      get() = _builder.getDataChunk()
      @JvmName("setDataChunk")
      set(value) {
        // An unset chunk reads back as an empty ByteString, so hasDataChunk, not the chunk's
        // length, tells an absent chunk from an empty one.
        _builder.setDataChunk(value)
      }
    /**
     * `bytes dataChunk;`
     */
    public fun clearDataChunk() {
      _builder.clearDataChunk()
    }
    /**
     * `bytes dataChunk;`
     * @return Whether the dataChunk field is set.
     */
    public fun hasDataChunk(): kotlin.Boolean {
      return _builder.hasDataChunk()
    }

    /**
     * `.google.protobuf.Empty stop;`
     */
    public var stop: com.google.protobuf.Empty
      @JvmName("getStop")
      get() = _builder.getStop()
      @JvmName("setStop")
      set(value) {
        // stop holds no data; setting it to any Empty value only marks the field as present.
        _builder.setStop(value)
      }
    /**
     * `.google.protobuf.Empty stop;`
     */
    public fun clearStop() {
      _builder.clearStop()
    }
    /**
     * `.google.protobuf.Empty stop;`
     * @return Whether the stop field is set.
     */
    public fun hasStop(): kotlin.Boolean {
      return _builder.hasStop()
    }

    /**
     * `.google.protobuf.Empty closeOutput;`
     */
    public var closeOutput: com.google.protobuf.Empty
      @JvmName("getCloseOutput")
      get() = _builder.getCloseOutput()
      @JvmName("setCloseOutput")
      set(value) {
        // Like stop, closeOutput is a bare marker, so only hasCloseOutput reflects whether it was
        // set.
        _builder.setCloseOutput(value)
      }
    /**
     * `.google.protobuf.Empty closeOutput;`
     */
    public fun clearCloseOutput() {
      _builder.clearCloseOutput()
    }
    /**
     * `.google.protobuf.Empty closeOutput;`
     * @return Whether the closeOutput field is set.
     */
    public fun hasCloseOutput(): kotlin.Boolean {
      return _builder.hasCloseOutput()
    }

    /**
     * Names the msg member the builder currently holds, allowing a single when-switch instead of
     * four separate has checks.
     */
    public val msgCase: ClientRequest.MsgCase
      @JvmName("getMsgCase")
      get() = _builder.getMsgCase()
    /**
     * Clears the set msg member at once, whichever one it is.
     */
    public fun clearMsg() {
      _builder.clearMsg()
    }
  }
}
