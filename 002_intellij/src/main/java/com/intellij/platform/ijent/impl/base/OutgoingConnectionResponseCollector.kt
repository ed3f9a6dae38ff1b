/*
 * Routes IJent's responses for one outgoing tunneled TCP connection to the IDE side, acting as the
 * flow collector for those responses. The first message is treated as the handshake: it settles
 * connectionEstablished, completing it on successful forwarding or failing it with the matching
 * connection error. Later messages forward data chunks into channelToClient, close the client sink
 * with an error, or on STOP end both pipes. The isFirstMessage flag is the only state carried
 * between calls, and it must be true before the first emit for the handshake branch to run.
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
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

/**
 * isFirstMessage is nullable; only the value true selects the handshake path, so a null or false
 * value sends even the first message to the data path.
 */
internal class OutgoingConnectionResponseCollector(
  val isFirstMessage: AtomicReference<Boolean?>,
  val connectionEstablished: CompletableDeferred<Unit>,
  val channelToClient: EelPipe,
  val channelToIjent: EelPipe,
) : FlowCollector<ClientResponse> {
  override suspend fun emit(value: ClientResponse) {
    LOG.trace { "IJent-side connection -> IDE-side connection: received a message $value" }
    // The first message is expected to carry the result of the connection establishment
    if (isFirstMessage.get() == true) {
      // The flag is cleared before the message is inspected, so every later message takes the data
      // path, even after a failed or malformed handshake.
      isFirstMessage.set(false)
      when (value.msgCase) {
        ClientResponse.MsgCase.CONNECTION_RESULT -> {
          val conn = value.connectionResult
          when (conn.connResultCase) {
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
            // An unrecognized failure still fails the handshake, keeping the remote description in
            // conn.other.
            ConnectionEstablishmentResult.ConnResultCase.OTHER -> {
              connectionEstablished.completeExceptionally(EelConnectionError.UnknownFailure(conn.other))
            }
            // A missing or unset result case fails establishment with an IllegalStateException
            // that includes the result message, rather than leaving the deferred pending.
            ConnectionEstablishmentResult.ConnResultCase.CONNRESULT_NOT_SET,
            null,
              -> {
              connectionEstablished.completeExceptionally(IllegalStateException("Bad message: ${conn}"))
              return
            }
          }
        }
        else -> {
          // Any other first message, such as a data chunk, fails establishment, and its payload is
          // not forwarded.
          connectionEstablished.completeExceptionally(IllegalStateException("Bad message: ${value}"))
        }
      }
      return
    }

    when (value.msgCase) {
      // Once the handshake is done, malformed messages and repeated connection results are only
      // logged, and collection continues.
      ClientResponse.MsgCase.MSG_NOT_SET, null -> {
        LOG.error("Unexpected MSG_NOT_SET")
      }
      ClientResponse.MsgCase.CONNECTION_RESULT -> {
        LOG.error("Unexpected message: $value. Acknowledgement was already received")
      }

      ClientResponse.MsgCase.DATA_CHUNK -> {
        LOG.trace { "IJent-side connection -> IDE-side connection: sending the value to the client sink" }
        // A write failure is logged and swallowed, so later messages, including STOP, are still
        // handled.
        try {
          channelToClient.sink.sendWholeBuffer(value.dataChunk.asReadOnlyByteBuffer())
        }
        catch (e: IOException) {
          LOG.warn("Error sending data to client", e)
        }
      }
      ClientResponse.MsgCase.ERR -> {
        // The remote TCP error becomes the exception the client side will see. An unset case is
        // logged and replaced by an IllegalStateException.
        val exn =
          value.err.let { err ->
            when (err.tcpXchgErrorCase) {
              TcpExchangeError.TcpXchgErrorCase.CONNECTION_RESET -> EelTunnelsApi.RemoteNetworkException.ConnectionReset()
              TcpExchangeError.TcpXchgErrorCase.OTHER -> EelTunnelsApi.RemoteNetworkException.UnknownFailure(err.other)
              TcpExchangeError.TcpXchgErrorCase.TCPXCHGERROR_NOT_SET, null -> {
                IllegalStateException("Message cannot be null").also(LOG::error)
              }
            }
          }
        // Closing the sink with the exception passes the failure to whoever reads from
        // channelToClient.
        channelToClient.sink.close(exn)
        return
      }
      ClientResponse.MsgCase.STOP -> {
        LOG.debug("Got STOP message from IJent for closing channels")
        // A null cause marks a normal end of the stream for the client, and closing
        // channelToIjent's source stops further reading from the IDE toward IJent.
        channelToClient.sink.close(null)
        channelToIjent.source.closeForReceive()
      }
    }
  }
}
