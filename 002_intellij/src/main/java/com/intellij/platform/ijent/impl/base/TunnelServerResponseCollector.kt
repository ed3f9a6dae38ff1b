/*
 * Turns a stream of tunnel server responses into local connection state and a one-time result for
 * the tunnel setup. The first REMOTE_SERVER_CREATED message completes networkResult, either with
 * the bound address or with a typed connection error. CLIENT_REQUEST messages are routed by
 * connection id. INITIATE_CONNECTION creates a pair of pipes, hands one end to connectionAcceptor
 * and another to acceptorChannel, and records sinks in channelMap and backchannelMap. Later
 * DATA_CHUNK, STOP and CLOSEOUTPUT messages for that id look up those map entries, so they rely on
 * INITIATE_CONNECTION having arrived first.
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
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * The flag, deferred, channels and both maps are owned by whoever builds the collector and are
 * shared with it. The acknowledgement branch only acts while isFirstMessage holds true, and a null
 * value is treated the same as false.
 */
internal class TunnelServerResponseCollector<T>(
  private val isFirstMessage: AtomicReference<Boolean?>,
  private val networkResult: CompletableDeferred<EelTunnelsApi.ResolvedSocketAddress>,
  private val connectionAcceptor: SendChannel<ConnectionImpl>,
  private val acceptorChannel: SendChannel<Pair<Int, EelReceiveChannel>>,
  private val channelMap: MutableMap<Int, EelSendChannel>,
  private val backchannelMap: MutableMap<Int, EelPipe>,
) : FlowCollector<ServerResponse> {
  override suspend fun emit(value: ServerResponse) {
    when (value.msgCase) {
      ServerResponse.MsgCase.MSG_NOT_SET,
      null -> LOG.error("Unexpected message: $value")
      ServerResponse.MsgCase.REMOTE_SERVER_CREATED -> {
        // Only the first acknowledgement is processed. Any later REMOTE_SERVER_CREATED only logs
        // an error, because the flag is flipped to false before the result is examined.
        if (isFirstMessage.get() == true) {
          isFirstMessage.set(false)
          val remoteServerResult: ConnectionEstablishmentResult = value.remoteServerCreated
          when (remoteServerResult.connResultCase) {
            ConnectionEstablishmentResult.ConnResultCase.CONNRESULT_NOT_SET,
            null -> {
              networkResult.completeExceptionally(IllegalStateException("Bad message: ${remoteServerResult}"))
            }
            ConnectionEstablishmentResult.ConnResultCase.FORWARDING_SUCCESSFUL -> {
              // The address is rebuilt from the wire form. The port is narrowed to UShort, so 8080
              // becomes 8080u. An IPv4 address is one UInt, and an IPv6 address is split into two
              // 64-bit halves.
              networkResult.complete(remoteServerResult.forwardingSuccessful.let {
                when (it.ipCase) {
                  ResolvedAddress.IpCase.V4 -> ResolvedV4SocketAddressImpl(
                    it.port.toUShort(),
                    it.v4.address.toUInt(),
                  )

                  ResolvedAddress.IpCase.V6 -> ResolvedV6SocketAddressImpl(
                    it.port.toUShort(),
                    it.v6.highBits.toULong(),
                    it.v6.lowBits.toULong(),
                  )

                  // error() throws while the argument to complete is still being evaluated.
                  // networkResult therefore stays incomplete, and the IllegalStateException
                  // escapes from emit into the flow collection.
                  ResolvedAddress.IpCase.IP_NOT_SET,
                  null -> error("Incorrect ip address")
                }
              })
            }
            // Each known failure maps to a fixed error object, and whoever awaits networkResult
            // gets it rethrown.
            ConnectionEstablishmentResult.ConnResultCase.NO_AVAILABLE_DESCRIPTORS -> {
              networkResult.completeExceptionally(NoAvailableDescriptors)
            }
            ConnectionEstablishmentResult.ConnResultCase.UNREACHABLE_HOST -> {
              networkResult.completeExceptionally(UnreachableHost)
            }
            ConnectionEstablishmentResult.ConnResultCase.CONNECTION_REFUSED -> {
              networkResult.completeExceptionally(ConnectionRefused)
            }
            ConnectionEstablishmentResult.ConnResultCase.NOT_ENOUGH_MEMORY -> {
              networkResult.completeExceptionally(NotEnoughMemory)
            }
            ConnectionEstablishmentResult.ConnResultCase.UNRESOLVABLE_ADDRESS -> {
              networkResult.completeExceptionally(UnresolvableAddress)
            }
            ConnectionEstablishmentResult.ConnResultCase.CONNECTION_TIMEOUT -> {
              networkResult.completeExceptionally(ConnectionTimeout)
            }
            ConnectionEstablishmentResult.ConnResultCase.PERMISSION_DENIED -> {
              networkResult.completeExceptionally(PermissionDenied)
            }
            ConnectionEstablishmentResult.ConnResultCase.ADDRESS_ALREADY_IN_USE -> {
              networkResult.completeExceptionally(AddressAlreadyInUse)
            }
            ConnectionEstablishmentResult.ConnResultCase.NETWORK_DOWN -> {
              networkResult.completeExceptionally(NetworkDown)
            }
            ConnectionEstablishmentResult.ConnResultCase.UNSUPPORTED_ADDRESS_FAMILY -> {
              networkResult.completeExceptionally(UnsupportedAddressFamily)
            }
            ConnectionEstablishmentResult.ConnResultCase.OTHER -> {
              // Failures without a dedicated case carry the server's other payload inside
              // UnknownFailure.
              networkResult.completeExceptionally(EelConnectionError.UnknownFailure(remoteServerResult.other))
            }
          }
        }
        else {
          LOG.error("Unexpected message: $value. Acknowledgement was already received")
        }
      }
      ServerResponse.MsgCase.CLIENT_REQUEST -> {
        val clientRequest = value.clientRequest
        val connectionId = clientRequest.connectionId
        val connectionRequest = clientRequest.request
        when (connectionRequest.msgCase) {
          ClientRequest.MsgCase.MSG_NOT_SET,
          null -> LOG.error("Unexpected message: $value")
          ClientRequest.MsgCase.INITIATE_CONNECTION -> {
            val clientToServerChannel = EelPipe("IDE to IJent channel", true)
            val serverToClientChannel = EelPipe("IJent to IDE channel", true)
            // The local side of the connection writes replies into serverToClientChannel and reads
            // incoming data from clientToServerChannel. The sinks stored below are its
            // counterparts.
            connectionAcceptor.send(
              ConnectionImpl(serverToClientChannel.sink, clientToServerChannel.source)
            )
            // Both channel sends finish before the maps are filled. Flow collection calls emit
            // sequentially, so a DATA_CHUNK for this id is always handled after the entries exist.
            acceptorChannel.send(connectionId to serverToClientChannel.source)
            channelMap.put(connectionId, clientToServerChannel.sink)
            backchannelMap.put(connectionId, serverToClientChannel)
          }
          ClientRequest.MsgCase.DATA_CHUNK -> {
            // The lookup throws NullPointerException for an id that was never initiated or whose
            // output was already removed by STOP or CLOSEOUTPUT.
            val sendBuffer = channelMap[connectionId]!!
            // A failed write is logged and the chunk is dropped. The connection stays registered,
            // so later chunks are still attempted.
            try {
              sendWholeBuffer(
                sendBuffer,
                connectionRequest.dataChunk.asReadOnlyByteBuffer(),
              )
            }
            catch (err: IOException) {
              LOG.warn("Error sending data to client", err)
            }
          }
          // STOP tears down both directions. It removes the incoming sink, so later chunks fail
          // the lookup above, and it closes the backchannel sink so the reader of the source given
          // to acceptorChannel sees end of stream.
          ClientRequest.MsgCase.STOP -> {
            channelMap[connectionId]?.close(null)
            channelMap.remove(connectionId)?.close(null)
            // The !! throws if STOP arrives for an unknown id or arrives twice.
            val backchannel = backchannelMap.remove(connectionId)!!
            backchannel.sink.close(null)
          }
          // CLOSEOUTPUT ends only the incoming direction: the local reader sees end of input. The
          // backchannel entry stays, so replies can still flow back.
          ClientRequest.MsgCase.CLOSEOUTPUT -> {
            // A second CLOSEOUTPUT, or one after STOP, finds no entry, and requireNotNull throws
            // IllegalArgumentException with this message.
            val channel = requireNotNull(channelMap.remove(connectionId)) {
              "Attempt to close output for connection $connectionId (probably output was closed earlier)"
            }
            channel.close(null)
            channelMap[connectionId]?.close(null)
            // don't close receiving end
          }
        }
      }
    }
  }
}
