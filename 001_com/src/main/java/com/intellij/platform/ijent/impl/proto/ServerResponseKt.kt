/*
 * Wraps a ServerResponse.Builder for property-style construction. It has two message fields, each
 * with get, set, clear and has, and it reports and clears the msg oneof. Every accessor delegates
 * to the single wrapped builder, and _build turns its current state into a ServerResponse.
 */
package com.intellij.platform.ijent.impl.proto

public object ServerResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
        private val _builder: ServerResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ServerResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ServerResponse = _builder.build()

    /**
     * If this field is unset, the getter returns the default ConnectionEstablishmentResult, so
     * hasRemoteServerCreated is how to tell absence apart.
     */
    public var remoteServerCreated: com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult
      @JvmName("getRemoteServerCreated")
      get() = _builder.getRemoteServerCreated()
      @JvmName("setRemoteServerCreated")
      set(value) {
        _builder.setRemoteServerCreated(value)
      }
    public fun clearRemoteServerCreated() {
      _builder.clearRemoteServerCreated()
    }
    /**
     * @return Whether the remoteServerCreated field is set.
     */
    public fun hasRemoteServerCreated(): kotlin.Boolean {
      return _builder.hasRemoteServerCreated()
    }

    public var clientRequest: com.intellij.platform.ijent.impl.proto.LabeledClientRequest
      @JvmName("getClientRequest")
      get() = _builder.getClientRequest()
      @JvmName("setClientRequest")
      set(value) {
        _builder.setClientRequest(value)
      }
    public fun clearClientRequest() {
      _builder.clearClientRequest()
    }
    /**
     * @return Whether the clientRequest field is set.
     */
    public fun hasClientRequest(): kotlin.Boolean {
      return _builder.hasClientRequest()
    }

    public val msgCase: com.intellij.platform.ijent.impl.proto.ServerResponse.MsgCase
      @JvmName("getMsgCase")
      get() = _builder.getMsgCase()

    /**
     * Clears whichever member msgCase reports, leaving the oneof with no member set.
     */
    public fun clearMsg() {
      _builder.clearMsg()
    }
  }
}
