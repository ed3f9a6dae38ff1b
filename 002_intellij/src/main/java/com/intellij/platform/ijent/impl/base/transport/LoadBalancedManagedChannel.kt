package com.intellij.platform.ijent.impl.base.transport

import com.intellij.platform.ijent.IjentLog

import io.grpc.CallOptions
import io.grpc.ClientCall
import io.grpc.ManagedChannel
import io.grpc.MethodDescriptor

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A ManagedChannel implementation that delegates to the transport coordinator
 * for channel selection and load balancing.
 */
internal class LoadBalancedManagedChannel(private val coordinator: IjentTransportCoordinator) : ManagedChannel() {

  override fun <RequestT : Any?, ResponseT : Any?> newCall(
    methodDescriptor: MethodDescriptor<RequestT?, ResponseT?>,
    callOptions: CallOptions,
  ): ClientCall<RequestT?, ResponseT?> {
    // Each call picks a channel through the coordinator's round-robin, so calls in a row may go
    // over different transports.
    val channel = coordinator.nextGrpcChannel()
    LOG.trace { "Creating new call for method ${methodDescriptor.fullMethodName} through channel $channel" }
    return channel.newCall(methodDescriptor, callOptions)
  }

  override fun authority(): String {
    // This may come from a different channel than the next call uses; every factory-built channel
    // targets the same address.
    return coordinator.nextGrpcChannel().authority()
  }

  /**
   * Returns before the coordinator finishes closing, so isShutdown can still be false right after
   * this call.
   */
  override fun shutdown(): ManagedChannel {
    // Shutdown all channels through coordinator
    // Launch in a separate scope to avoid blocking
    GlobalScope.launch {
      coordinator.close()
    }
    return this
  }

  override fun isShutdown(): Boolean {
    return try {
      // This checks only one chosen channel, not all of them; when none is usable, the exception
      // is reported as shut down.
      coordinator.nextGrpcChannel().isShutdown
    }
    catch (_: Exception) {
      true // If no channels available, consider shutdown
    }
  }

  override fun isTerminated(): Boolean {
    return try {
      coordinator.nextGrpcChannel().isTerminated
    }
    catch (_: Exception) {
      true // If no channels available, consider terminated
    }
  }

  override fun shutdownNow(): ManagedChannel {
    // Shutdown all channels immediately through coordinator
    GlobalScope.launch {
      coordinator.close(immediately = true)
    }
    return this
  }

  override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean {
    // Waits only for the coordinator's next available channel
    return try {
      // Time spent here covers one channel only, so other channels may still be running when this
      // returns.
      coordinator.nextGrpcChannel().awaitTermination(timeout, unit)
    }
    catch (_: Exception) {
      true // If no channels available, consider terminated
    }
  }

  companion object {
    private val LOG = IjentLog.getInstance<LoadBalancedManagedChannel>()
  }
}
