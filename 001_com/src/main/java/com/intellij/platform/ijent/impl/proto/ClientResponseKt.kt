/*
 * Kotlin DSL receiver for building a ClientResponse: every accessor forwards to the wrapped
 * ClientResponse.Builder, which is its only state. It exposes a connection-establishment result, a
 * raw data chunk, a TcpExchangeError and an Empty stop marker. msgCase names which member of the
 * msg oneof the builder holds. A Dsl is made only through _create and turned into a message by
 * _build, both kept @PublishedApi and hidden from Java by @JvmSynthetic.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@Suppress("KDocUnresolvedReference")
/**
 * Protobuf type `ClientResponse`
 */
object ClientResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ClientResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ClientResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ClientResponse = _builder.build()

    /**
     * `.ConnectionEstablishmentResult connectionResult;`
     */
    public var connectionResult: com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult
      @JvmName("getConnectionResult")
      get() = _builder.getConnectionResult()
      @JvmName("setConnectionResult")
      set(value) {
        // Assigning a message-typed field stores that value in the builder; reading it while unset
        // yields the type's default instance rather than null.
        _builder.setConnectionResult(value)
      }
    /**
     * `.ConnectionEstablishmentResult connectionResult;`
     */
    public fun clearConnectionResult() {
      _builder.clearConnectionResult()
    }
    /**
     * `.ConnectionEstablishmentResult connectionResult;`
     * @return Whether the connectionResult field is set.
     */
    public fun hasConnectionResult(): kotlin.Boolean {
      return _builder.hasConnectionResult()
    }

    /**
     * `bytes dataChunk;`
     */
    public var dataChunk: com.google.protobuf.ByteString
      @JvmName("getDataChunk")
      get() = _builder.getDataChunk()
      @JvmName("setDataChunk")
      set(value) {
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
     * `.TcpExchangeError err;`
     */
    public var err: com.intellij.platform.ijent.impl.proto.TcpExchangeError
      @JvmName("getErr")
      get() = _builder.getErr()
      @JvmName("setErr")
      set(value) {
        _builder.setErr(value)
      }
    /**
     * `.TcpExchangeError err;`
     */
    public fun clearErr() {
      _builder.clearErr()
    }
    /**
     * `.TcpExchangeError err;`
     * @return Whether the err field is set.
     */
    public fun hasErr(): kotlin.Boolean {
      return _builder.hasErr()
    }

    /**
     * `.google.protobuf.Empty stop;`
     */
    public var stop: com.google.protobuf.Empty
      @JvmName("getStop")
      get() = _builder.getStop()
      @JvmName("setStop")
      set(value) {
        // stop carries no payload; only its presence, seen through hasStop or msgCase, has any
        // meaning.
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
     * Reports the msg member currently held, which is how a reader picks between a result, data,
     * an error or stop in one switch.
     */
    public val msgCase: ClientResponse.MsgCase
      @JvmName("getMsgCase")
      get() = _builder.getMsgCase()
    /**
     * Resets the msg oneof so that no member is held.
     */
    public fun clearMsg() {
      _builder.clearMsg()
    }
  }
}
