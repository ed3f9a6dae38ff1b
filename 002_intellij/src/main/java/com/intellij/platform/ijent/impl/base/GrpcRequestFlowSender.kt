/*
 * Forwards bytes written into the to-socket pipe to a gRPC request flow. send reads the pipe's
 * source as a channel in the given scope and regroups its buffers into ByteStrings. It then emits
 * each ByteString to the collector as a ListenOnUnixSocketIn data chunk. Each buffer is logged at
 * trace level before regrouping, and each chunk again before it is sent.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.eel.provider.utils.consumeReceiveChannelAsKotlin
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.listenOnUnixSocketIn
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class GrpcRequestFlowSender(
  private val channelToSocket: EelPipe,
  private val flowCollector: FlowCollector<ListenOnUnixSocketIn>,
  private val fixedPath: String,
) {
  suspend fun send(scope: CoroutineScope) {
    val channel = scope.consumeReceiveChannelAsKotlin(channelToSocket.source)
    // Buffers read from the pipe are regrouped into ByteStrings before being sent over gRPC.
    val regroupedChannelToSocket = scope.regroupIntoByteString(channel, ::logPreparedChunk)
    for (data in regroupedChannelToSocket) {
      IjentLogger.TUNNELS_LOG.trace { "Going to send data with size ${data.size()} into unix socket $fixedPath" }
      // The request carries only the data chunk; fixedPath is used for nothing but log messages.
      val request = listenOnUnixSocketIn { dataChunk = data }
      flowCollector.emit(request)
    }
  }

  private fun logPreparedChunk(data: ByteBuffer) {
    IjentLogger.TUNNELS_LOG.trace { "Preparing to send data with size ${data.remaining()} into unix socket $fixedPath: ${data.escape()}" }
  }
}
