/*
 * Wraps a gRPC response listener so that messages and readiness events from a superseded call
 * attempt are dropped. Each event compares this wrapper's generation with the streaming call's
 * current generation before forwarding.
 */
package com.intellij.platform.ijent.impl.base

import io.grpc.ClientCall
import io.grpc.ForwardingClientCallListener

// Forwards events only while the call still belongs to the current generation.
internal class GenerationFilteringListener(
  responseListener: ClientCall.Listener<Any>,
  private val generationFilteringCall: GrpcStreamingMonitoredClientCall<*, *>.GenerationFilteringCall,
  private val streamingCall: GrpcStreamingMonitoredClientCall<*, *>,
) : ForwardingClientCallListener.SimpleForwardingClientCallListener<Any>(responseListener) {
  override fun onMessage(message: Any) {
    // Checked first without the lock as a cheap filter, then again under the monitor because the
    // generation may change between the two checks.
    if (generationFilteringCall.ourGeneration == streamingCall.currentGeneration) {
      synchronized(streamingCall.monitor) {
        if (generationFilteringCall.ourGeneration == streamingCall.currentGeneration) {
          // Clears the canReconnect flag once a message has been passed on to the wrapped
          // listener.
          streamingCall.canReconnect.set(false)
          super.onMessage(message)
        }
      }
    }
  }

  override fun onReady() {
    if (generationFilteringCall.ourGeneration == streamingCall.currentGeneration) {
      super.onReady()
    }
  }
}
