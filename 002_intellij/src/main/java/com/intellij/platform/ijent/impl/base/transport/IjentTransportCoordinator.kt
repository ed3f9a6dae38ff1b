package com.intellij.platform.ijent.impl.base.transport

import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.base.MultiTransportIjentSpecialRequestProcessor
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocketAddress
import com.intellij.platform.ijent.spi.IjentThreadPool

import io.grpc.ConnectivityState
import io.grpc.ManagedChannel
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder
import io.grpc.netty.shaded.io.netty.channel.ChannelFactory
import io.grpc.netty.shaded.io.netty.channel.DefaultEventLoopGroup

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Manages multiple IJent transports (e.g., Netty gRPC and binary transports)
 * and coordinates special request processing across all transports.
 */
internal class IjentTransportCoordinator(
  private val scope: IjentScope,
  initialChannel: ManagedChannel,
) {
  /**
   * Copy-on-write lists let nextGrpcChannel and close iterate while channels are added from other
   * threads, without locking.
   */
  private val grpcChannels = CopyOnWriteArrayList<ManagedChannel>()
  private val binaryChannels = CopyOnWriteArrayList<EelSendChannel>()
  private val eventLoopGroups = CopyOnWriteArrayList<DefaultEventLoopGroup>()

  /**
   * Counters are shared across calls and only grow; the modulo in nextGrpcChannel maps them onto
   * whichever group is chosen, so the rotation is not tied to one list.
   */
  private val grpcRoundRobinIndex = AtomicInteger(0)
  private val binaryRoundRobinIndex = AtomicInteger(0)

  /** Completes when the coordinator is closed, and fails with its scope. */
  private val lifetime = CompletableDeferred<Unit>(scope.s.coroutineContext[Job])

  fun asDeferred(): Deferred<Unit> = lifetime

  init {
    // The coordinator starts with one gRPC channel, so nextGrpcChannel can succeed before any
    // factory is added.
    grpcChannels.add(initialChannel)
  }

  /**
   * Get the next available gRPC channel using round-robin with priority fallback.
   * Priority order: READY or IDLE -> CONNECTING; TRANSIENT_FAILURE and SHUTDOWN channels are never chosen
   */
  fun nextGrpcChannel(): ManagedChannel {
    // Channels in READY or IDLE state are the best option
    val connectedChannels = mutableListOf<ManagedChannel>()
    val connectingChannels = mutableListOf<ManagedChannel>()

    for (channel in grpcChannels) {
      // Passing false reads the state without asking an IDLE channel to connect; IDLE counts as
      // usable because a call on it starts the connection.
      when (channel.getState(false)) {
        ConnectivityState.READY, ConnectivityState.IDLE -> connectedChannels.add(channel)
        ConnectivityState.CONNECTING -> connectingChannels.add(channel)
        ConnectivityState.TRANSIENT_FAILURE, ConnectivityState.SHUTDOWN -> {
          // Skip failing and shutting down channels
        }
      }
    }

    // Try channels in order of preference
    val targetList = connectedChannels.takeIf { it.isNotEmpty() }
                     ?: connectingChannels.takeIf { it.isNotEmpty() }
                     ?: throw IjentUnavailableException.CommunicationFailure("No operational gRPC channels")

    // Round-robin selection within the preferred state group
    val index = Math.floorMod(grpcRoundRobinIndex.getAndIncrement(), targetList.size)
    return targetList[index]
  }

  /**
   * Shutdown all channels gracefully or immediately
   */
  suspend fun close(immediately: Boolean = false) = coroutineScope {
    // Close gRPC channels
    for (channel in grpcChannels) {
      // Each shutdown runs in its own child coroutine; coroutineScope returns only after all of
      // them finish.
      launch {
        if (immediately) {
          channel.shutdownNow()
        }
        else {
          channel.shutdown()
        }
      }
    }
    // Clearing right after launching means later nextGrpcChannel calls throw CommunicationFailure
    // even while shutdowns are still running.
    grpcChannels.clear()
    for (group in eventLoopGroups) {
      group.shutdownGracefully()
    }
    eventLoopGroups.clear()

    // Close binary channels
    for (channel in binaryChannels) {
      launch {
        channel.close(null)
      }
    }
    lifetime.complete(Unit)
    binaryChannels.clear()
  }

  val specialRequestProcessor: MultiTransportIjentSpecialRequestProcessor = MultiTransportIjentSpecialRequestProcessor(scope)

  fun addGrpcChannelFactory(channelFactory: ChannelFactory<*>) {
    // Every added channel points at the same HyperVSocketAddress; the factory decides which
    // transport it really uses.
    val eventLoopGroup = DefaultEventLoopGroup(1, IjentThreadPool)
    eventLoopGroups.add(eventLoopGroup)
    grpcChannels.add(
      NettyChannelBuilder
        .forAddress(HyperVSocketAddress())
        .channelFactory(channelFactory)
        .eventLoopGroup(eventLoopGroup)
        .disableRetry()
        .disableServiceConfigLookUp()
        .usePlaintext()
        .executor(IjentThreadPool)
        .idleTimeout(Long.MAX_VALUE, TimeUnit.DAYS)
        .build()
    )
  }

  /**
   * Add a special request channel (reader/writer pair) to the processor
   */
  fun addSpecialChannel(reader: EelReceiveChannel, writer: EelSendChannel) {
    // Reader and writer go to the processor as separate lists; nothing here pairs them.
    specialRequestProcessor.addReader(reader)
    specialRequestProcessor.addWriter(writer)
  }
}
