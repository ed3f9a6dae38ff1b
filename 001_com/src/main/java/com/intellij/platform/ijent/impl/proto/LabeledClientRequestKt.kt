/*
 * A builder DSL for LabeledClientRequest. Dsl forwards an Int connectionId and a nested
 * ClientRequest message to a protobuf builder, and _build produces the immutable message once both
 * are set.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

object LabeledClientRequestKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.LabeledClientRequest.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.LabeledClientRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.LabeledClientRequest = _builder.build()

    /**
     * connectionId is a scalar Int that reads 0 when unset or cleared, with no way to tell it from
     * an explicit 0.
     */
    var connectionId: kotlin.Int
      @JvmName("getConnectionId")
      get() = _builder.getConnectionId()
      @JvmName("setConnectionId")
      set(value) {
        _builder.setConnectionId(value)
      }
    fun clearConnectionId() {
      _builder.clearConnectionId()
    }


    /**
     * request is a nested message: its getter returns the default ClientRequest when unset, so
     * check hasRequest rather than testing for null.
     */
    var request: com.intellij.platform.ijent.impl.proto.ClientRequest
      @JvmName("getRequest")
      get() = _builder.getRequest()
      @JvmName("setRequest")
      set(value) {
        _builder.setRequest(value)
      }
    fun clearRequest() {
      _builder.clearRequest()
    }
    /**
     * @return Whether the request field is set.
     */
    fun hasRequest(): kotlin.Boolean {
      return _builder.hasRequest()
    }
  }
}
