/*
 * A builder DSL for KillProcessByPidResponse, exposing one boolean field backed by a protobuf
 * builder. _build returns the finished immutable message.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

object KillProcessByPidResponseKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.KillProcessByPidResponse.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.KillProcessByPidResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.KillProcessByPidResponse = _builder.build()

    /**
     * The boolean has no has method, so after clearDelivered or with no value set it reads false.
     * That matches an explicit false, so false alone does not show whether the field was ever set.
     */
    var delivered: kotlin.Boolean
      @JvmName("getDelivered")
      get() = _builder.getDelivered()
      @JvmName("setDelivered")
      set(value) {
        _builder.setDelivered(value)
      }
    fun clearDelivered() {
      _builder.clearDelivered()
    }
  }
}
