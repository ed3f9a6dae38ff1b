/*
 * Turns a stream of server responses into one remote-server result and a set of two-way byte pipes
 * keyed by connection id. The first REMOTE_SERVER_CREATED message completes networkResult with the
 * bound address or an error; later ones are only logged. CLIENT_REQUEST messages open, feed and
 * close per-connection pipes. The two maps are shared with whoever builds this collector, and
 * entries live from INITIATE_CONNECTION until STOP or CLOSEOUTPUT removes them.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelConnectionError
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.eel.impl.base.network.AddressAlreadyInUse
import com.intellij.platform.eel.impl.base.network.ConnectionRefused
import com.intellij.platform.eel.impl.base.network.ConnectionTimeout
import com.intellij.platform.eel.impl.base.network.NetworkDown
import com.intellij.platform.eel.impl.base.network.NoAvailableDescriptors
import com.intellij.platform.eel.impl.base.network.NotEnoughMemory
import com.intellij.platform.eel.impl.base.network.PermissionDenied
import com.intellij.platform.eel.impl.base.network.ResolvedV4SocketAddressImpl
import com.intellij.platform.eel.impl.base.network.ResolvedV6SocketAddressImpl
import com.intellij.platform.eel.impl.base.network.UnreachableHost
import com.intellij.platform.eel.impl.base.network.UnresolvableAddress
import com.intellij.platform.eel.impl.base.network.UnsupportedAddressFamily
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.impl.proto.ClientRequest
import com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult
import com.intellij.platform.ijent.impl.proto.ResolvedAddress
import com.intellij.platform.ijent.impl.proto.ServerResponse

import java.io.IOException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * isFirstMessage is a shared flag, so the first-message rule holds across every collector that
 * uses the same Ref.
 */
internal class AcceptorFlowCollector(
  private val isFirstMessage: Ref.BooleanRef,
  private val networkResult: CompletableDeferred<EelTunnelsApi.ResolvedSocketAddress>,
  private val channelMap: MutableMap<Int, EelSendChannel>,
  private val backchannelMap: MutableMap<Int, EelPipe>,
  private val connectionAcceptor: SendChannel<ConnectionImpl>,
  private val acceptorChannel: SendChannel<Pair<Int, EelReceiveChannel>>,
) : FlowCollector<ServerResponse> {
  /**
   * Dispatches on the outer message kind; an unset kind is logged and skipped rather than thrown,
   * so collection goes on.
   */
  override suspend fun emit(value: ServerResponse) {
    when (value.msgCase) {
      null, ServerResponse.MsgCase.MSG_NOT_SET -> {
        LOG.error("Unexpected message: $value")
      }
      ServerResponse.MsgCase.REMOTE_SERVER_CREATED -> {
        // The flag is cleared before the payload is parsed, so even a result that throws below
        // counts as the first message.
        if (isFirstMessage.element) {
          isFirstMessage.element = false
          val remoteServerResult = value.remoteServerCreated
          when (remoteServerResult.connResultCase) {
            null, ConnectionEstablishmentResult.ConnResultCase.CONNRESULT_NOT_SET -> {
              // A result with no case fails the deferred, so a waiter gets an error instead of
              // hanging.
              networkResult.completeExceptionally(IllegalStateException("Bad message: $remoteServerResult"))
            }
            ConnectionEstablishmentResult.ConnResultCase.FORWARDING_SUCCESSFUL -> {
              val remoteAddress = remoteServerResult.forwardingSuccessful
              val address: EelTunnelsApi.ResolvedSocketAddress = when (remoteAddress.ipCase) {
                // This throw leaves emit with networkResult still incomplete and the flag already
                // cleared.
                null, ResolvedAddress.IpCase.IP_NOT_SET -> throw IllegalStateException("Incorrect ip address")
                // The port is cut to 16 bits, then read as unsigned: 8080 stays 8080, and a wire
                // value of -1 becomes 65535.
                ResolvedAddress.IpCase.V4 -> ResolvedV4SocketAddressImpl(
                  remoteAddress.port.toShort().toUShort(),
                  remoteAddress.v4.address.toUInt(),
                )
                ResolvedAddress.IpCase.V6 -> ResolvedV6SocketAddressImpl(
                  remoteAddress.port.toShort().toUShort(),
                  remoteAddress.v6.highBits.toULong(),
                  remoteAddress.v6.lowBits.toULong(),
                )
              }
              networkResult.complete(address)
            }
            // Each named failure completes the deferred exceptionally with a fixed error object,
            // so callers can tell the causes apart by type.
            ConnectionEstablishmentResult.ConnResultCase.NO_AVAILABLE_DESCRIPTORS -> networkResult.completeExceptionally(NoAvailableDescriptors)
            ConnectionEstablishmentResult.ConnResultCase.UNREACHABLE_HOST -> networkResult.completeExceptionally(UnreachableHost)
            ConnectionEstablishmentResult.ConnResultCase.CONNECTION_REFUSED -> networkResult.completeExceptionally(ConnectionRefused)
            ConnectionEstablishmentResult.ConnResultCase.NOT_ENOUGH_MEMORY -> networkResult.completeExceptionally(NotEnoughMemory)
            ConnectionEstablishmentResult.ConnResultCase.UNRESOLVABLE_ADDRESS -> networkResult.completeExceptionally(UnresolvableAddress)
            ConnectionEstablishmentResult.ConnResultCase.CONNECTION_TIMEOUT -> networkResult.completeExceptionally(ConnectionTimeout)
            ConnectionEstablishmentResult.ConnResultCase.PERMISSION_DENIED -> networkResult.completeExceptionally(PermissionDenied)
            ConnectionEstablishmentResult.ConnResultCase.ADDRESS_ALREADY_IN_USE -> networkResult.completeExceptionally(AddressAlreadyInUse)
            ConnectionEstablishmentResult.ConnResultCase.NETWORK_DOWN -> networkResult.completeExceptionally(NetworkDown)
            ConnectionEstablishmentResult.ConnResultCase.UNSUPPORTED_ADDRESS_FAMILY -> networkResult.completeExceptionally(UnsupportedAddressFamily)
            ConnectionEstablishmentResult.ConnResultCase.OTHER -> {
              val other = remoteServerResult.other
              // A failure with no dedicated case keeps its payload inside UnknownFailure.
              networkResult.completeExceptionally(EelConnectionError.UnknownFailure(other))
            }
          }
        }
        else {
          // A second creation message cannot change the result, because a completed deferred stays
          // as it is.
          LOG.error("Unexpected message: $value. Acknowledgement was already received")
        }
      }

      ServerResponse.MsgCase.CLIENT_REQUEST -> {
        val request = value.clientRequest
        // The connection id routes every later chunk and close signal to the pipes made for it.
        val connectionId = request.connectionId
        val connectionRequest = request.request
        when (connectionRequest.msgCase) {
          null, ClientRequest.MsgCase.MSG_NOT_SET -> {
            LOG.error("Unexpected message: $value")
          }
          ClientRequest.MsgCase.INITIATE_CONNECTION -> {
            // Two pipes give each connection separate halves. Incoming chunks go into one pipe,
            // and the accepted connection writes its output into the other.
            val clientToServerChannel = EelPipe("IDE to IJent channel", true)
            val serverToClientChannel = EelPipe("IJent to IDE channel", true)
            // Both maps are filled before anything is sent, so a chunk for this id that arrives
            // after the suspending sends below can find its sink.
            channelMap[connectionId] = clientToServerChannel.sink
            backchannelMap[connectionId] = serverToClientChannel
            // The accepted connection writes into the second pipe and reads the incoming data from
            // the first.
            connectionAcceptor.send(ConnectionImpl(serverToClientChannel.sink, clientToServerChannel.source))
            // The id is paired with the outgoing pipe's source, so the receiver knows which
            // connection the bytes belong to.
            acceptorChannel.send(connectionId to serverToClientChannel.source)
          }
          ClientRequest.MsgCase.DATA_CHUNK -> {
            // An id with no sink, whether never opened or already closed, throws
            // NullPointerException and ends emit.
            val sendBuffer = channelMap[connectionId]!!
            try {
              val buffer = connectionRequest.dataChunk.asReadOnlyByteBuffer()
              sendBuffer.sendWholeBuffer(buffer)
            }
            catch (e: IOException) {
              // A write error is logged and swallowed, so one broken connection does not stop the
              // flow.
              LOG.warn("Error sending data to client", e)
            }
          }
          // STOP closes the incoming sink, drops it from channelMap, then closes the outgoing
          // pipe's sink. The !! throws if no pipe was ever recorded for the id.
          ClientRequest.MsgCase.STOP -> {
            channelMap[connectionId]?.close(null)
            channelMap.remove(connectionId)?.close(null)
            backchannelMap.remove(connectionId)!!.sink.close(null)
          }
          ClientRequest.MsgCase.CLOSEOUTPUT -> {
            // A second CLOSEOUTPUT for the same id fails here with IllegalArgumentException, since
            // the first one removed the entry.
            val channel = requireNotNull(channelMap.remove(connectionId)) {
              "Attempt to close output for connection $connectionId (probably output was closed earlier)"
            }
            // Only the incoming side is closed; the outgoing pipe stays in backchannelMap until
            // STOP.
            channel.close(null)
            channelMap[connectionId]?.close(null)
          }
        }
      }
    }
  }
}
