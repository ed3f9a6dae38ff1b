/*
 * Unary gRPC call that can be replayed after a failure: its listener buffers headers and response
 * messages and hands them to the caller's listener only on success. On failure, the buffered
 * messages are dropped and the call is put back into callsInProgress under its request id.
 * reconnect starts a fresh call on the next channel with the same request id header and the stored
 * request message.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.impl.base.GrpcIjentReconnectingInterceptor.Companion.REQUEST_ID_KEY
import com.intellij.platform.ijent.impl.base.GrpcIjentReconnectingInterceptor.MonitoredClientCall
import com.intellij.platform.ijent.impl.base.GrpcIjentReconnectingInterceptor.RetryingListener
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import java.util.Collections

internal class GrpcUnaryMonitoredClientCall<Req, Resp>(
  private val initialDelegate: ClientCall<Req, Resp>,
  methodDescriptor: MethodDescriptor<Req, Resp>,
  callOptions: CallOptions,
  private val next: Channel,
  requestId: Long,
  private val callsInProgress: MutableMap<Long, MonitoredClientCall<*, *>>,
  private val channel: ManagedChannel,
) : MonitoredClientCall<Req, Resp>(methodDescriptor, callOptions, requestId) {

  /**
   * Always the first call; calls created by reconnect are not stored here.
   */
  override fun delegate(): ClientCall<Req, Resp> = initialDelegate

  override fun createListener(originalListener: ClientCall.Listener<Resp>): RetryingListener<Req, Resp> =
    TrackingListener(
      callsInProgress = callsInProgress,
      originalListener = originalListener,
      channel = channel,
    )

  override fun reconnect() {
    val metadata = Metadata()
    // Carries the same request id as the first attempt, written as a decimal string.
    metadata.put(REQUEST_ID_KEY, requestId.toString())
    val newCall = next.newCall(methodDescriptor, callOptions)
    // Reuses the existing listener, so its buffers and the caller's listener carry over to the new
    // attempt.
    newCall.start(listener, metadata)
    // Resends the stored request if one was recorded, then half-closes and asks for the single
    // response a unary call returns.
    listener.requestMessage?.let { newCall.sendMessage(it) }
    newCall.halfClose()
    newCall.request(1)
  }

  // Holds back headers and messages until the call has completed successfully.
  private inner class TrackingListener(
    callsInProgress: MutableMap<Long, MonitoredClientCall<*, *>>,
    originalListener: ClientCall.Listener<Resp>,
    channel: ManagedChannel,
  ) : RetryingListener<Req, Resp>(requestId, callsInProgress, originalListener, channel) {

    @Volatile
    private var bufferedHeaders: Metadata? = null
    /**
     * Synchronized because messages may be added from another thread; handleSuccess also locks the
     * list while iterating, which synchronized lists require.
     */
    private val bufferedMessages: MutableList<Resp> = Collections.synchronizedList(mutableListOf())

    override fun onHeaders(headers: Metadata) {
      bufferedHeaders = headers
    }

    override fun onMessage(message: Resp) {
      bufferedMessages.add(message)
    }

    override fun handleFailure(status: Status, trailers: Metadata) {
      // Drops partial messages so a retried attempt does not deliver duplicates; headers are kept
      // until the next onHeaders replaces them.
      bufferedMessages.clear()
      callsInProgress[requestId] = this@GrpcUnaryMonitoredClientCall
    }

    override fun handleSuccess(status: Status, trailers: Metadata) {
      // Headers are passed on before the messages, in normal gRPC event order; if none arrived, no
      // onHeaders call is made.
      bufferedHeaders?.let { originalListener.onHeaders(it) }
      synchronized(bufferedMessages) {
        for (message in bufferedMessages) {
          originalListener.onMessage(message)
        }
      }
    }
  }
}
