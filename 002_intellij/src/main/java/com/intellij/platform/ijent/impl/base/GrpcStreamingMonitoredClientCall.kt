package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.AcknowledgeStreamRequest
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.acknowledgeStreamRequest
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ForwardingClientCall
import io.grpc.ForwardingClientCallListener
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.collections.ArrayDeque
import kotlin.concurrent.withLock
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class GrpcStreamingMonitoredClientCall<Req, Resp>(
  private val cs: IjentScope,
  initialDelegate: ClientCall<Req, Resp>,
  methodDescriptor: MethodDescriptor<Req, Resp>,
  callOptions: CallOptions,
  private val next: Channel,
  requestId: Long,
  private val callsInProgress: MutableMap<Long, GrpcIjentReconnectingInterceptor.MonitoredClientCall<*, *>>,
  private val channel: ManagedChannel
) : GrpcIjentReconnectingInterceptor.MonitoredClientCall<Req, Resp>(
  methodDescriptor, callOptions, requestId
) {

  private val monitor = Object()
  /**
   * Starts true so the first reconnect does not block.
   */
  private val canReconnect: AtomicBoolean = AtomicBoolean(true)

  // Generation tracking for delegate replacement
  @Volatile
  private var currentGeneration: Long = 0L
  /**
   * Read by delegate() on any thread without the monitor.
   */
  @Volatile
  private var currentDelegate: ClientCall<Req, Resp> = GenerationFilteringCall(initialDelegate, currentGeneration)

  @Volatile
  private var reconnectState = ReconnectState.NORMAL

  override fun delegate(): ClientCall<Req, Resp> {
    return currentDelegate
  }

  override fun createListener(originalListener: ClientCall.Listener<Resp>): GrpcIjentReconnectingInterceptor.RetryingListener<Req, Resp> {
    return StreamingListener(cs, callsInProgress, originalListener, channel)
  }

  /* ---- Outgoing Buffer State ---- */

  private inner class BufferState {
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    // Client-side state
    private val clientMessageBuffer = ArrayDeque<Req>(CLIENT_MESSAGE_BUFFER_CAPACITY)
    private var nextClientMessageId: Long = 0L
    private var firstBufferedMessageId: Long = 0L

    /**
     * Check if a client message ID is within our buffered range
     */
    private fun containsId(id: Long): Boolean = if (id < nextClientMessageId) firstBufferedMessageId <= id else false

    /**
     * Buffered ids run from firstBufferedMessageId up to, but not including, nextClientMessageId.
     * For example, with first=1000, id 1150 maps to index 150.
     */
    private fun idToIndex(id: Long): Int {
      if (id < firstBufferedMessageId) {
        IjentLogger.OTHER_LOG.error("ID below buffer range")
      }
      return (id - firstBufferedMessageId).toInt()
    }

    /**
     * This is only checked by isReady. storeMessage itself never refuses a message.
     */
    fun isFull(): Boolean = lock.readLock().withLock { nextClientMessageId - firstBufferedMessageId >= CLIENT_MESSAGE_BUFFER_CAPACITY }

    /**
     * Store a client message with an assigned sequence number
     */
    fun storeMessage(message: Req): Long {
      lock.writeLock().withLock {
        val currentId = nextClientMessageId
        nextClientMessageId += 1

        clientMessageBuffer.add(message)

        return currentId
      }
    }

    /**
     * Acknowledge client messages up to the given position and remove them from buffer
     */
    fun acknowledgeUpTo(serverAckedUpTo: Long) {
      // firstBufferedMessageId starts at 0 and only grows, so an ack of 0 could never remove
      // anything.
      if (serverAckedUpTo == 0L) return // no-op

      lock.writeLock().withLock {
        // Update the client-stream-acknowledged-up-to cursor
        if (serverAckedUpTo < firstBufferedMessageId) {
          IjentLogger.OTHER_LOG.debug("Ignoring $serverAckedUpTo < $firstBufferedMessageId ACK from server")
          return
        }
        if (serverAckedUpTo > nextClientMessageId) {
          IjentLogger.OTHER_LOG.error("Cannot advance beyond next_id: clientAckedUpTo=$serverAckedUpTo > nextClientMessageId=${nextClientMessageId}")
        }

        // serverAckedUpTo is an exclusive count. With first=100 and an ack of 350, ids 100..349
        // (250 entries) are dropped and first becomes 350.
        val numToRemove = (serverAckedUpTo - firstBufferedMessageId).toInt()
        repeat(numToRemove) {
          clientMessageBuffer.removeFirst()
        }

        firstBufferedMessageId = serverAckedUpTo
      }
    }

    fun getMessageAt(id: Long): Req? {
      lock.readLock().withLock {
        if (!containsId(id)) return null

        return clientMessageBuffer[idToIndex(id)]
      }
    }
  }

  // State management
  private val sendLock = ReentrantLock()
  private val canSendCondition = sendLock.newCondition()
  private val outgoingBufferState = BufferState()

  /**
   * State of the reconnection process for this call.
   */
  private enum class ReconnectState {
    /**
     * Default state when the call is operating normally. Messages can be sent and received.
     */
    NORMAL,
    /**
     * Actively re-establishing the connection with the server.
     */
    RECONNECTING,
    /**
     * Reconnection has been established, but we are waiting for the server to request message replay.
     */
    WAITING_FOR_RESUMPTION,
    /**
     * Actively replaying the outgoing message buffer to the server.
     */
    REPLAYING_BUFFER
  }

  /**
   * Ready only in NORMAL, the one state in which sendMessage does not wait.
   */
  override fun isReady(): Boolean = delegate().isReady && !outgoingBufferState.isFull() && reconnectState.let {
    it == ReconnectState.NORMAL
  }

  override fun sendMessage(message: Req) {
    sendLock.withLock {
      // Wait until a reconnect has finished replaying the buffer
      while (reconnectState.let { it != ReconnectState.NORMAL }) {
        canSendCondition.await()
      }

      // Buffer the message
      outgoingBufferState.storeMessage(message)

      // Send the message
      super.sendMessage(message)
    }
  }

  override fun request(numMessages: Int) {
    synchronized(monitor) {
      delegate().request(numMessages)

      // Allow a waiting reconnect() to proceed
      canReconnect.set(true)
      monitor.notifyAll()
    }
  }

  override fun reconnect() {
    // Set before taking the monitor so isReady turns false and sendMessage blocks while this
    // waits.
    reconnectState = ReconnectState.RECONNECTING

    synchronized(monitor) {
      // Wait until reconnecting is allowed
      while (!canReconnect.get()) {
        // request() sets canReconnect and wakes this waiter.
        monitor.wait()
      }

      val listener = listener as StreamingListener

      // Create headers for streaming resumption
      val headers = Metadata().apply {
        put(GrpcIjentReconnectingInterceptor.REQUEST_ID_KEY, requestId.toString())
        // The number of server messages already delivered. With 42 delivered, the server resumes
        // at position 42.
        put(STREAM_RESUME_FROM_KEY, listener.resumePosition.toString())
      }

      // Create a new gRPC call
      val newGenerationDelegate = next.newCall(methodDescriptor, callOptions)
      // Incremented before the new call is started. From this point the old call's callbacks fail
      // isCurrent().
      currentGeneration += 1 // increment new generation
      val generationDelegate = GenerationFilteringCall<Req, Resp>(newGenerationDelegate, currentGeneration)
      currentDelegate = generationDelegate

      // The state stays non-NORMAL until onHeaders carries CLIENT_STREAM_RESUME_FROM_KEY.
      reconnectState = ReconnectState.WAITING_FOR_RESUMPTION

      // Start the call with updated headers
      generationDelegate.start(listener, headers)

      // Replay the last request message that was in flight when the connection dropped.
      listener.requestMessage?.let {
        generationDelegate.sendMessage(it)
      }

      // Unary and server-streaming calls send a single request, so the client side is closed right away.
      if (methodDescriptor.type == MethodDescriptor.MethodType.UNARY || methodDescriptor.type == MethodDescriptor.MethodType.SERVER_STREAMING) {
        generationDelegate.halfClose()
      }

      // Request the next message from the server to continue the stream.
      generationDelegate.request(1)

      listener.onReady()
      monitor.notifyAll()
    }
  }

  inner class StreamingListener(
    cs: IjentScope,
    callsInProgress: MutableMap<Long, GrpcIjentReconnectingInterceptor.MonitoredClientCall<*, *>>,
    originalListener: ClientCall.Listener<Resp>,
    channel: ManagedChannel
  ) : GrpcIjentReconnectingInterceptor.RetryingListener<Req, Resp>(
    requestId, callsInProgress, originalListener, channel
  ) {
    private val ACK_COUNT_INTERVAL = 500
    internal val ACK_TIME_INTERVAL = 1.seconds

    /* ---- Incoming Message Tracker ---- */
    /**
     * Running count of messages delivered to [originalListener] since the start of the call.
     * This value is used as the `acknowledgedUpTo` parameter in [sendAck].
     */
    private val messageCount = AtomicLong(0)

    private val sentMessageCount = AtomicLong(0)

    /**
     * Once headers are forwarded, subsequent attempts to send them are suppressed to avoid
     * confusing the upstream client with duplicate header callbacks during resume.
     */
    @Volatile private var headersForwarded = false
    @Volatile private var terminalCloseObserved = false

    /**
     * Exposes the position to which the client should resume the message stream from. If this value is 0, no messages were delivered.
     */
    val resumePosition: Long
      get() = messageCount.get()

    /**
     * With extraBufferCapacity=1, tryEmit never suspends the gRPC callback thread.
     */
    private val periodicAcks = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val immediateAcks = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val ackingJob = cs.s.launch {
      launch {
        periodicAcks.sample(ACK_TIME_INTERVAL).collect {
          sendAck()
        }
      }

      launch {
        immediateAcks.collect {
          // Try to collect a signal
          withTimeoutOrNull(150.milliseconds) {
            periodicAcks.take(1).collect {/* no op */}
          }

          // Then send
          sendAck()
        }
      }
    }

    override fun onSendMessage(message: Req) {
      super.onSendMessage(message)
      // After a successful close, the call is not put back into callsInProgress.
      if (!terminalCloseObserved) {
        callsInProgress[this@GrpcStreamingMonitoredClientCall.requestId] = this@GrpcStreamingMonitoredClientCall
      }
      val currentSentCount = sentMessageCount.incrementAndGet()
      // Every 500 sent messages, an ack is forced. The server's reply reports
      // clientStreamAcknowledgedUpTo and trims the outgoing buffer before it reaches the 1500 cap.
      if (currentSentCount > 0 && currentSentCount % ACK_COUNT_INTERVAL == 0L) {
          immediateAcks.tryEmit(Unit)
      }

      periodicAcks.tryEmit(Unit)
    }

    override fun onReady() {
      originalListener.onReady()
    }

    @Suppress("UNCHECKED_CAST")
    private fun resumeClientStream(fromPosition: Long) {
      // Holding sendLock for the whole replay keeps sendMessage from putting new messages between
      // replayed ones, so the server sees ids in order.
      sendLock.withLock {
        reconnectState = ReconnectState.REPLAYING_BUFFER

        // Drop the messages the server has already received
        outgoingBufferState.acknowledgeUpTo(fromPosition)

        // Replay buffered messages
        (generateSequence(fromPosition) { it + 1 }
          .map(outgoingBufferState::getMessageAt)
          .takeWhile { it != null } as Sequence<Req>)
          .forEach(this@GrpcStreamingMonitoredClientCall.delegate()::sendMessage)

        // Only this sets NORMAL after a reconnect, so sendMessage stays blocked until the server
        // sends the client-resume header.
        reconnectState = ReconnectState.NORMAL
        canSendCondition.signalAll()
      }
      // isReady turns true only now, so a caller that waits for readiness is told.
      onReady()
    }

    private fun buildAckRequest(): AcknowledgeStreamRequest {
      return acknowledgeStreamRequest {
        this.requestId = this@GrpcStreamingMonitoredClientCall.requestId
        this.acknowledgedUpTo = messageCount.get()
      }
    }

    /**
     * Blocking variant of [sendAck], used once the call has completed.
     */
    private fun sendAckBlocking() {
      try {
        val requestProto = buildAckRequest()

        val stub = IjentGrpcGrpc.newBlockingStub(this@GrpcStreamingMonitoredClientCall.next)
        val response = stub.acknowledgeStream(requestProto)

        this@GrpcStreamingMonitoredClientCall.outgoingBufferState.acknowledgeUpTo(response.clientStreamAcknowledgedUpTo)
      } catch (e: Exception) {
        if (IjentLogger.OTHER_LOG.isDebugEnabled) {
          IjentLogger.OTHER_LOG.debug("Failed to send ACK for stream ${this@GrpcStreamingMonitoredClientCall.requestId}", e)
        }
      }
    }

    /**
     * Sends the server an acknowledgement of the messages received so far.
     *
     * On ack RPC response, the outgoingBufferState is fed the latest count of messages the server has received from us.
     */
    private suspend fun sendAck() {
      try {
        val requestProto = buildAckRequest()

        val stub = IjentGrpcGrpcKt.IjentGrpcCoroutineStub(this@GrpcStreamingMonitoredClientCall.next)
        val response = stub.acknowledgeStream(requestProto)

        this@GrpcStreamingMonitoredClientCall.outgoingBufferState.acknowledgeUpTo(response.clientStreamAcknowledgedUpTo)
      } catch (e: Exception) {
        if (IjentLogger.OTHER_LOG.isDebugEnabled) {
          IjentLogger.OTHER_LOG.debug("Failed to send ACK for stream ${this@GrpcStreamingMonitoredClientCall.requestId}", e)
        }
      }
    }

    override fun onHeaders(headers: Metadata) {
      // Headers from resumed calls are not forwarded again, but they are still inspected for the
      // replay position.
      if (!headersForwarded) {
        originalListener.onHeaders(headers)
        headersForwarded = true
      }

      // A missing or non-numeric value means no replay and leaves reconnectState unchanged.
      val resumeFrom = headers.get(CLIENT_STREAM_RESUME_FROM_KEY)
        ?.toLongOrNull()
        ?: return

      // The server tells from which position the client stream has to be replayed
      resumeClientStream(resumeFrom)
    }

    override fun onMessage(message: Resp) {
      // The count is incremented before delivery, so resumePosition already includes this message.
      val currentCount = messageCount.incrementAndGet()

      originalListener.onMessage(message)

      if (currentCount > 0 && currentCount % ACK_COUNT_INTERVAL == 0L) {
        immediateAcks.tryEmit(Unit)
      }

      periodicAcks.tryEmit(Unit)
    }

    override fun handleSuccess(status: Status, trailers: Metadata) {
      terminalCloseObserved = true

      // Cancelled first so no coroutine ack runs alongside the final blocking one.
      ackingJob.cancel()

      // This is the last ack we will send to the server
      sendAckBlocking()
    }
  }

  /**
   * Tags each underlying call with the generation it was created for. Callbacks are checked
   * against the current generation when they arrive, so a late onClose or onMessage from a
   * replaced call never reaches the shared listener.
   */
  private inner class GenerationFilteringCall<Req, Resp>(
    delegate: ClientCall<Req, Resp>,
    private val ourGeneration: Long
  ) : ForwardingClientCall.SimpleForwardingClientCall<Req, Resp>(delegate) {
    override fun start(responseListener: ClientCall.Listener<Resp>, headers: Metadata) {
      super.start(object : ForwardingClientCallListener.SimpleForwardingClientCallListener<Resp>(responseListener) {
        // Callbacks of a call that was replaced by a reconnect are dropped
        private fun isCurrent(): Boolean = ourGeneration == currentGeneration

        override fun onHeaders(headers: Metadata) {
          if (isCurrent()) super.onHeaders(headers)
        }

        override fun onMessage(message: Resp) {
          if (isCurrent()) super.onMessage(message)
        }

        override fun onClose(status: Status, trailers: Metadata) {
          if (isCurrent()) super.onClose(status, trailers)
        }

        override fun onReady() {
          if (isCurrent()) super.onReady()
        }
      }, headers)
    }
  }

  companion object {
    private const val CLIENT_MESSAGE_BUFFER_CAPACITY = 1500

    // Metadata keys for streaming resumption
    private val STREAM_RESUME_FROM_KEY: Metadata.Key<String> =
      Metadata.Key.of("x-stream-resume-from", Metadata.ASCII_STRING_MARSHALLER)
    private val CLIENT_STREAM_RESUME_FROM_KEY: Metadata.Key<String> =
      Metadata.Key.of("x-client-stream-resume-from", Metadata.ASCII_STRING_MARSHALLER)
  }
}
