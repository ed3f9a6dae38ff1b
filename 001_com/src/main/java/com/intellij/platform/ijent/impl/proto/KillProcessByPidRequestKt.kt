/*
 * A builder DSL for KillProcessByPidRequest, where Dsl proxies its single pid field to a protobuf
 * builder. _create and _build are PublishedApi so that inline builder functions can wrap a builder
 * and finish the message.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

object KillProcessByPidRequestKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.KillProcessByPidRequest.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.KillProcessByPidRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.KillProcessByPidRequest = _builder.build()

    /**
     * pid is a 64-bit scalar, so clearPid makes it read as 0 and cannot be told apart from an
     * explicit 0.
     */
    var pid: kotlin.Long
      @JvmName("getPid")
      get() = _builder.getPid()
      @JvmName("setPid")
      set(value) {
        _builder.setPid(value)
      }
    fun clearPid() {
      _builder.clearPid()
    }
  }
}
