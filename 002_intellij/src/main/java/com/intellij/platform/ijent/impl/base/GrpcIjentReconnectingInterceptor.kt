/*
 * Wraps each unary or streaming gRPC call in a monitored call that carries a request id, so calls
 * that fail on transport errors can be resent once the channel is ready again. Monitored calls
 * share a map keyed by request id. A coroutine in the scope waits for each channel state change,
 * publishes whether the channel is usable, and on READY asks every call in the map to reconnect.
 * Each call's listener records the last request message sent. On close, the listener either
 * finishes the call or leaves it pending for a resend. start must run before sendMessage, since
 * start sets the listener.
 */
package com.intellij.platform.ijent.impl.base

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.ConnectivityState
import io.grpc.ForwardingClientCall
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class GrpcIjentReconnectingInterceptor(private val channel: ManagedChannel, private val cs: IjentScope) : ClientInterceptor {
  /**
   * Entries are removed by the listener on a final close; every remaining value is reconnected
   * when the channel turns READY.
   */
  private val callsInProgress = ConcurrentHashMap<Long, MonitoredClientCall<*, *>>()

  /**
   * Starts as true, so the flow reports connected before the first state change is seen.
   */
  private val connected = MutableStateFlow(true)

  /** Whether the channel is usable, as last seen by the loop below. */
  val transportConnected: StateFlow<Boolean> = connected

  init {
    // Resend pending calls each time the channel becomes ready again.
    cs.s.launch {
      while (true) {
        // Suspends until the state differs from the one just read; the callback resumes the
        // coroutine once.
        suspendCancellableCoroutine { continuation ->
          channel.notifyWhenStateChanged(channel.getState(false)) {
            continuation.resume(Unit)
          }
        }

        // IDLE counts as connected because an idle gRPC channel reconnects when it is next used.
        connected.value = channel.getState(false).let { it == ConnectivityState.READY || it == ConnectivityState.IDLE }
        // The state is read again here, so it can differ from the value just published.
        if (channel.getState(false) == ConnectivityState.READY) {
          resendUnacknowledgedRequests()
        }
      }
    }
  }

  override fun <Req : Any?, Resp : Any?> interceptCall(
    methodDescriptor: MethodDescriptor<Req, Resp>,
    callOptions: CallOptions,
    next: Channel
  ): ClientCall<Req, Resp> {
    val initialDelegate = next.newCall(methodDescriptor, callOptions)
    // The counter is shared by all interceptor instances, so ids start at 1 and increase across
    // every channel.
    val requestId = requestIdCounter.incrementAndGet()

    return when (methodDescriptor.type) {
      MethodDescriptor.MethodType.UNARY -> GrpcUnaryMonitoredClientCall(
        initialDelegate,
        methodDescriptor,
        callOptions,
        next,
        requestId,
        callsInProgress,
        channel,
      )
      MethodDescriptor.MethodType.SERVER_STREAMING,
      MethodDescriptor.MethodType.CLIENT_STREAMING,
      MethodDescriptor.MethodType.BIDI_STREAMING -> GrpcStreamingMonitoredClientCall(
        cs,
        initialDelegate,
        methodDescriptor,
        callOptions,
        next,
        requestId,
        callsInProgress,
        channel,
      )
      else -> {
        // Other method types, such as UNKNOWN, pass through unmonitored and are never resent.
        IjentLogger.OTHER_LOG.warn("Unsupported method type for the descriptor $methodDescriptor")
        initialDelegate
      }
    }
  }

  fun resendUnacknowledgedRequests() {
    // An exception from one call is logged so that the remaining calls still get reconnected.
    for (call in callsInProgress.values) {
      try {
        call.reconnect()
      } catch (e: Exception) {
        IjentLogger.OTHER_LOG.error(e)
      }
    }
  }

  abstract class RetryingListener<Req : Any?, Resp : Any?>(
    private val requestId: Long,
    protected val callsInProgress: MutableMap<Long, MonitoredClientCall<*, *>>,
    protected val originalListener: ClientCall.Listener<Resp>,
    private val channel: ManagedChannel,
  ) : ClientCall.Listener<Resp>() {
    @Volatile
    internal var requestMessage: Req? = null

    open fun onSendMessage(message: Req) {
      requestMessage = message
    }

    /**
     * For example, UNAVAILABLE stays pending, while DEADLINE_EXCEEDED on a READY channel takes the
     * final branch and closes the caller's listener.
     */
    override fun onClose(status: Status, trailers: Metadata) {
      when {
        // For these codes the call stays in callsInProgress and the original listener is not
        // closed, so a later reconnect can resend it. DEADLINE_EXCEEDED and UNKNOWN on a READY
        // channel are final, since no state change would trigger a resend.
        status.code == Status.Code.UNAVAILABLE ||
        status.code == Status.Code.DATA_LOSS ||
        (status.code == Status.Code.DEADLINE_EXCEEDED || status.code == Status.Code.UNKNOWN) &&
        channel.getState(false) != ConnectivityState.READY -> {
          handleFailure(status, trailers)
          if (channel.getState(false) == ConnectivityState.IDLE) {
            // Passing true makes an idle channel start connecting, which produces the state change
            // the loop waits on.
            channel.getState(true)
          }
        }
        else -> {
          // The finally block closes the caller's listener even if handleSuccess throws.
          try {
            callsInProgress.remove(requestId)
            handleSuccess(status, trailers)
          }
          finally {
            originalListener.onClose(status, trailers)
          }
        }
      }
    }

    protected abstract fun handleSuccess(status: Status, trailers: Metadata)

    protected open fun handleFailure(status: Status, trailers: Metadata) = Unit
  }

  companion object {
    private val requestIdCounter = AtomicLong(0)
    internal val REQUEST_ID_KEY: Metadata.Key<String> = Metadata.Key.of("x-request-id", Metadata.ASCII_STRING_MARSHALLER)
  }

  abstract class MonitoredClientCall<Req : Any?, Resp : Any?>(
    protected val methodDescriptor: MethodDescriptor<Req, Resp>,
    protected val callOptions: CallOptions,
    protected val requestId: Long
  ) : ForwardingClientCall<Req, Resp>() {
    /**
     * This is set only in start, so calling sendMessage before start fails on the uninitialized
     * property.
     */
    protected lateinit var listener: RetryingListener<Req, Resp>

    abstract fun reconnect()

    protected abstract fun createListener(originalListener: ClientCall.Listener<Resp>): RetryingListener<Req, Resp>

    override fun start(originalListener: Listener<Resp>, headers: Metadata) {
      // The id is sent as decimal text; for example, the 42nd call sends "42".
      headers.put(REQUEST_ID_KEY, requestId.toString())
      val listener = createListener(originalListener)
      delegate().start(listener, headers)

      this.listener = listener
    }

    override fun sendMessage(message: Req) {
      listener.onSendMessage(message)
      delegate().sendMessage(message)
    }
  }
}
