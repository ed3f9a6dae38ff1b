/*
 * Wraps a ServerRequest.Builder so a request can be assembled with property syntax. It exposes
 * three message fields with get, set, clear and has, plus the msg oneof's case and a clear for
 * that oneof. Each call goes straight to the shared builder, and _build snapshots whatever has
 * been set so far.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.Empty

public object ServerRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
        private val _builder: ServerRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ServerRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ServerRequest = _builder.build()

    /**
     * Reading an unset message field gives its default instance, not null, so call
     * hasInitRemoteServer before relying on the address's contents.
     */
    public var initRemoteServer: com.intellij.platform.ijent.impl.proto.RemoteAddress
      @JvmName("getInitRemoteServer")
      get() = _builder.getInitRemoteServer()
      @JvmName("setInitRemoteServer")
      set(value) {
        _builder.setInitRemoteServer(value)
      }
    public fun clearInitRemoteServer() {
      _builder.clearInitRemoteServer()
    }
    /**
     * @return Whether the initRemoteServer field is set.
     */
    public fun hasInitRemoteServer(): kotlin.Boolean {
      return _builder.hasInitRemoteServer()
    }

    public var clientResponse: com.intellij.platform.ijent.impl.proto.LabeledClientResponse
      @JvmName("getClientResponse")
      get() = _builder.getClientResponse()
      @JvmName("setClientResponse")
      set(value) {
        _builder.setClientResponse(value)
      }
    public fun clearClientResponse() {
      _builder.clearClientResponse()
    }
    /**
     * @return Whether the clientResponse field is set.
     */
    public fun hasClientResponse(): kotlin.Boolean {
      return _builder.hasClientResponse()
    }

    /**
     * Empty has no fields, so its only information is whether it is present; hasCloseRemoteServer
     * is the check that carries meaning.
     */
    public var closeRemoteServer: Empty
      @JvmName("getCloseRemoteServer")
      get() = _builder.getCloseRemoteServer()
      @JvmName("setCloseRemoteServer")
      set(value) {
        _builder.setCloseRemoteServer(value)
      }
    public fun clearCloseRemoteServer() {
      _builder.clearCloseRemoteServer()
    }
    /**
     * @return Whether the closeRemoteServer field is set.
     */
    public fun hasCloseRemoteServer(): kotlin.Boolean {
      return _builder.hasCloseRemoteServer()
    }

    /**
     * In protobuf, setting one member of a oneof replaces the previous member. This reports the
     * member that is currently held.
     */
    public val msgCase: com.intellij.platform.ijent.impl.proto.ServerRequest.MsgCase
      @JvmName("getMsgCase")
      get() = _builder.getMsgCase()

    public fun clearMsg() {
      _builder.clearMsg()
    }
  }
}
