package com.intellij.platform.ijent.impl.base.hyperv

import com.intellij.platform.ijent.impl.base.iostream.IOStreamChannelFactory
import com.sun.jna.LastErrorException
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.Guid
import io.grpc.netty.shaded.io.netty.channel.Channel
import io.grpc.netty.shaded.io.netty.channel.ChannelFactory
import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

/** Hyper-V sockets exist on Windows hosts only, where a Hyper-V VM (such as WSL's) runs the agent. */
val IS_HYPER_V_AVAILABLE: Lazy<Boolean> = lazy { System.getProperty("os.name").startsWith("Windows") }

/**
 * A connected AF_HYPERV stream socket of ws2_32.
 */
class HyperVSocket internal constructor(private val handle: Pointer) : Closeable {
  @Volatile
  private var closed = false

  /** Reads into [dst] from its position; -1 at the end of the stream. */
  fun read(dst: ByteBuffer): Int {
    val read = try {
      HyperV.SocketLibrary.recv(handle, dst.slice(), dst.remaining(), 0)
    }
    catch (err: LastErrorException) {
      if (closed || err.errorCode == HyperV.WSAECONNABORTED || err.errorCode == HyperV.WSAENOTSOCK || err.errorCode == HyperV.WSAESHUTOWN) return -1
      throw IOException("recv from a Hyper-V socket failed", err)
    }
    if (read <= 0) return -1
    dst.position(dst.position() + read)
    return read
  }

  fun write(src: ByteBuffer): Int {
    val written = try {
      HyperV.SocketLibrary.send(handle, src.slice(), src.remaining(), 0)
    }
    catch (err: LastErrorException) {
      throw IOException("send to a Hyper-V socket failed", err)
    }
    src.position(src.position() + written)
    return written
  }

  val inputStream: InputStream = object : InputStream() {
    override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }

    override fun read(b: ByteArray, off: Int, len: Int): Int = read(ByteBuffer.wrap(b, off, len))
  }

  val outputStream: OutputStream = object : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) = writeToBufCompletely(ByteBuffer.wrap(b, off, len))
  }

  override fun close() {
    if (closed) return
    closed = true
    try {
      HyperV.SocketLibrary.shutdown(handle, HyperV.SD_BOTH)
    }
    catch (_: LastErrorException) {
      // Already disconnected.
    }
    HyperV.SocketLibrary.closesocket(handle)
  }
}

/**
 * Connects to [port] of the VM [vmId]: a Hyper-V socket service id is the port in the first group of the vsock template GUID.
 * The socket is closed when [scope] ends.
 */
fun connectToHyperVSocket(scope: CoroutineScope, vmId: UUID, port: Int): HyperVSocket {
  val address = HyperV.SockaddrHv().apply {
    addressFamily = HyperV.AF_HYPERV.toShort()
    this.vmId = Guid.GUID.ByValue(Guid.GUID.fromString("{$vmId}"))
    serviceId = Guid.GUID.ByValue(Guid.GUID.fromString("{%08X-FACB-11E6-BD58-64006A7986D3}".format(port)))
  }
  val handle = HyperV.SocketLibrary.socket(HyperV.AF_HYPERV, HyperV.SOCK_STREAM, HyperV.HV_PROTOCOL_RAW)
  val socket = HyperVSocket(handle)
  try {
    HyperV.SocketLibrary.connect(handle, address, address.size())
  }
  catch (err: LastErrorException) {
    socket.close()
    throw IOException("Cannot connect to port $port of Hyper-V VM $vmId", err)
  }
  scope.coroutineContext.job.invokeOnCompletion { socket.close() }
  return socket
}

fun HyperVSocket.readToBufCompletely(buf: ByteBuffer) {
  while (buf.hasRemaining()) {
    if (read(buf) < 0) throw EOFException("The Hyper-V socket closed")
  }
}

fun HyperVSocket.writeToBufCompletely(buf: ByteBuffer) {
  while (buf.hasRemaining()) write(buf)
}

/** gRPC over a connected Hyper-V socket. */
class HyperVChannelFactory(scope: CoroutineScope, socket: HyperVSocket) :
  ChannelFactory<Channel> by IOStreamChannelFactory(scope, "Hyper-V", socket.inputStream, socket.outputStream)
