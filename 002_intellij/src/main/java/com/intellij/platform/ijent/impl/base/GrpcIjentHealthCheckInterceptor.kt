/*
 * Wraps each outgoing gRPC call so that, on start, the caller's listener is replaced by a
 * HealthCheckCallListener holding this interceptor, the method and a nanosecond start time, while
 * fireFinished only logs the duration.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentEventBus
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.ForwardingClientCall
import io.grpc.Metadata
import io.grpc.MethodDescriptor

/**
 * Watches every call of a session: each one's end is reported through [fireFinished], and a call whose listener leaks
 * UNAVAILABLE ends the session's [ijentScope] (see [HealthCheckCallListener]).
 */
class GrpcIjentHealthCheckInterceptor(val ijentScope: IjentScope) : ClientInterceptor, IjentEventBus {
  /**
   * Only start is overridden; every other call method passes straight through to the call created
   * by next.
   */
  override fun <Req, Resp> interceptCall(method: MethodDescriptor<Req, Resp>, callOptions: CallOptions, next: Channel): ClientCall<Req, Resp> =
    object : ForwardingClientCall.SimpleForwardingClientCall<Req, Resp>(next.newCall(method, callOptions)) {
      override fun start(responseListener: Listener<Resp>, headers: Metadata) {
        // Erasing Resp lets one listener class serve every method; the second cast restores the
        // caller's type.
        @Suppress("UNCHECKED_CAST")
        val listener = HealthCheckCallListener(responseListener as Listener<Any?>, this@GrpcIjentHealthCheckInterceptor, method, System.nanoTime())
        @Suppress("UNCHECKED_CAST")
        super.start(listener as Listener<Resp>, headers)
      }
    }

  fun fireFinished(method: String, startTime: Long, code: Int, finishTime: Long) {
    // Integer division truncates nanoseconds to whole milliseconds, so 2_500_000 ns is logged as 2
    // ms.
    IjentLogger.GRPC_LOG.debug { "$method finished with code $code in ${(finishTime - startTime) / 1_000_000} ms" }
  }
}
