/*
 * Relays the messages of a forwarded TCP connection from the IJent side to the IDE-side pipe. The
 * first message is treated as the handshake: its result completes or fails the shared deferred.
 * Every later message is data, an error or a stop signal. Data chunks are written to the client
 * sink, errors close that sink with a matching exception, and stop closes the client sink normally
 * and the receive side of the pipe toward IJent. The first-message flag lives in a Ref passed in
 * by the caller, so its state is kept outside this collector.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelConnectionError
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.eel.impl.base.network.AddressAlreadyInUse
import com.intellij.platform.eel.impl.base.network.ConnectionRefused
import com.intellij.platform.eel.impl.base.network.ConnectionTimeout
import com.intellij.platform.eel.impl.base.network.NetworkDown
import com.intellij.platform.eel.impl.base.network.NoAvailableDescriptors
import com.intellij.platform.eel.impl.base.network.NotEnoughMemory
import com.intellij.platform.eel.impl.base.network.PermissionDenied
import com.intellij.platform.eel.impl.base.network.UnreachableHost
import com.intellij.platform.eel.impl.base.network.UnresolvableAddress
import com.intellij.platform.eel.impl.base.network.UnsupportedAddressFamily
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.impl.proto.ClientResponse
import com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult
import com.intellij.platform.ijent.impl.proto.TcpExchangeError

import java.io.IOException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

/**
 * The caller must create isFirstMessage as true; otherwise the handshake branch never runs and
 * connectionEstablished is never completed by this collector.
 */
private class ClientResponseCollector(
  private val isFirstMessage: Ref.BooleanRef,
  private val connectionEstablished: CompletableDeferred<Unit>,
  private val channelToClient: EelPipe,
  private val channelToIjent: EelPipe,
) : FlowCollector<ClientResponse> {
  override suspend fun emit(value: ClientResponse) {
    LOG.trace { "IJent-side connection -> IDE-side connection: received a message $value" }

    // The first message must be the result of establishing the connection
    if (isFirstMessage.element) {
      // The flag is cleared before the message is inspected, so even a malformed first message
      // uses up the handshake and later messages go to the regular dispatch.
      isFirstMessage.element = false

      when (value.msgCase) {
        ClientResponse.MsgCase.CONNECTION_RESULT -> {
          val conn = value.connectionResult
          when (conn.connResultCase) {
            // A handshake with no result case fails the deferred instead of leaving anyone who
            // awaits it suspended.
            ConnectionEstablishmentResult.ConnResultCase.CONNRESULT_NOT_SET, null ->
              connectionEstablished.completeExceptionally(IllegalStateException("Bad message: $conn"))
            ConnectionEstablishmentResult.ConnResultCase.FORWARDING_SUCCESSFUL -> connectionEstablished.complete(Unit)
            ConnectionEstablishmentResult.ConnResultCase.PERMISSION_DENIED -> connectionEstablished.completeExceptionally(PermissionDenied)
            ConnectionEstablishmentResult.ConnResultCase.NO_AVAILABLE_DESCRIPTORS -> connectionEstablished.completeExceptionally(NoAvailableDescriptors)
            ConnectionEstablishmentResult.ConnResultCase.NOT_ENOUGH_MEMORY -> connectionEstablished.completeExceptionally(NotEnoughMemory)
            ConnectionEstablishmentResult.ConnResultCase.UNSUPPORTED_ADDRESS_FAMILY -> connectionEstablished.completeExceptionally(UnsupportedAddressFamily)
            ConnectionEstablishmentResult.ConnResultCase.UNREACHABLE_HOST -> connectionEstablished.completeExceptionally(UnreachableHost)
            ConnectionEstablishmentResult.ConnResultCase.UNRESOLVABLE_ADDRESS -> connectionEstablished.completeExceptionally(UnresolvableAddress)
            ConnectionEstablishmentResult.ConnResultCase.CONNECTION_REFUSED -> connectionEstablished.completeExceptionally(ConnectionRefused)
            ConnectionEstablishmentResult.ConnResultCase.CONNECTION_TIMEOUT -> connectionEstablished.completeExceptionally(ConnectionTimeout)
            ConnectionEstablishmentResult.ConnResultCase.ADDRESS_ALREADY_IN_USE -> connectionEstablished.completeExceptionally(AddressAlreadyInUse)
            ConnectionEstablishmentResult.ConnResultCase.NETWORK_DOWN -> connectionEstablished.completeExceptionally(NetworkDown)
            // This is the only failure case that carries a detail from the message, which is
            // passed into UnknownFailure.
            ConnectionEstablishmentResult.ConnResultCase.OTHER -> connectionEstablished.completeExceptionally(EelConnectionError.UnknownFailure(conn.other))
          }
        }
        else -> {
          // Any other message type arriving first, such as a DATA_CHUNK, counts as a protocol
          // violation and fails the connection.
          connectionEstablished.completeExceptionally(IllegalStateException("Bad message: $value"))
        }
      }
      // Returning here keeps the handshake message from also reaching the dispatch below.
      return
    }

    when (value.msgCase) {
      ClientResponse.MsgCase.MSG_NOT_SET, null ->
        LOG.error("Unexpected MSG_NOT_SET")
      // A second CONNECTION_RESULT is only logged; the deferred is already completed and is not
      // touched again.
      ClientResponse.MsgCase.CONNECTION_RESULT -> {
        LOG.error("Unexpected message: $value. Acknowledgement was already received")
      }
      ClientResponse.MsgCase.DATA_CHUNK -> {
        LOG.trace { "IJent-side connection -> IDE-side connection: sending the value to the client sink" }
        try {
          // Write failures are logged and swallowed, so the collector keeps receiving later
          // messages instead of aborting the flow.
          channelToClient.sink.sendWholeBuffer(value.dataChunk.asReadOnlyByteBuffer())
        }
        catch (e: IOException) {
          LOG.warn("Error sending data to client", e)
        }
      }
      ClientResponse.MsgCase.ERR -> {
        val err = value.err
        // Maps the wire error to the exception the client sink is closed with; an unset case is
        // logged and is still used to close the sink.
        val exception =  when(err.tcpXchgErrorCase) {
          TcpExchangeError.TcpXchgErrorCase.TCPXCHGERROR_NOT_SET, null -> {
            val exception = IllegalStateException("Message cannot be null")
            LOG.error(exception)
            exception
          }
          TcpExchangeError.TcpXchgErrorCase.CONNECTION_RESET -> EelTunnelsApi.RemoteNetworkException.ConnectionReset()
          TcpExchangeError.TcpXchgErrorCase.OTHER -> EelTunnelsApi.RemoteNetworkException.UnknownFailure(err.other)
        }
        channelToClient.sink.close(exception)
      }
      ClientResponse.MsgCase.STOP -> {
        LOG.debug("Got STOP message from IJent for closing channels")
        // Closing with null ends the client sink without an error, unlike the ERR branch.
        channelToClient.sink.close(null)
        channelToIjent.source.closeForReceive()
      }
    }
  }
}
