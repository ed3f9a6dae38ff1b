/*
 * Produces the request flow for listening on a unix socket. It emits the listen request, waits for
 * the actual socket path, lets GrpcRequestFlowSender send the pipe's data, and ends with an eof
 * message.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.listenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.nothing
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ListenOnUnixSocketFlowBody(
  private val listenOnUnixSocketGrpcRequest: ListenOnUnixSocketIn,
  private val fixedPathDeferred: CompletableDeferred<String>,
  private val label: String,
  private val channelToSocket: EelPipe,
) : suspend (FlowCollector<ListenOnUnixSocketIn>) -> Unit {
  override suspend fun invoke(flow: FlowCollector<ListenOnUnixSocketIn>) {
    IjentLogger.TUNNELS_LOG.debug { "Requesting listening on unix socket $label" }
    flow.emit(listenOnUnixSocketGrpcRequest)

    // Suspends until the deferred is completed with the path, so no data is sent before the path
    // is known.
    val fixedPath = fixedPathDeferred.await()

    // coroutineScope returns only after every child launched by the sender has finished, so the
    // eof below cannot be emitted early.
    coroutineScope { GrpcRequestFlowSender(channelToSocket, flow, fixedPath).send(this) }

    // Everything from the socket has been forwarded; signal the end of the stream.
    IjentLogger.TUNNELS_LOG.trace { "Going to send eof into unix socket $fixedPath" }
    flow.emit(listenOnUnixSocketIn { eof = nothing {} })
  }
}
