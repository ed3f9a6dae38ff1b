package com.intellij.ssh

import com.google.common.io.LittleEndianDataInputStream
import com.google.common.io.LittleEndianDataOutputStream
import com.jcraft.jsch.agentproxy.USocketFactory
import com.jcraft.jsch.agentproxy.USocketFactory.Socket
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.InetAddress

class Msys2EmulatedUnixSocketFactory(
    private val currentPid: Int,
    private val uid: Int,
    private val gid: Int,
    private val userTempDirectory: File
) : USocketFactory {

    override fun open(path: String): Socket {
        // MSYS/Cygwin replaces /tmp with the real temp directory on windows.
        val windowsSocketPath = if (path.startsWith("/tmp")) {
            // The prefix check guarantees this first match is the leading "/tmp", so only that
            // prefix is mapped to the temp directory.
            path.replaceFirst("/tmp", userTempDirectory.absolutePath)
        }
        else {
            path
        }

        val socketFile = File(windowsSocketPath)
        if (!socketFile.isFile) {
            throw FileNotFoundException("Unix socket file '${socketFile.absolutePath}' does not exist")
        }
        // Only the first line is parsed; a file with no lines fails here rather than in the
        // parser.
        val firstLine = socketFile.bufferedReader()
                                  .useLines { it.firstOrNull() } ?: throw IOException("Socket file $socketFile is empty")
        val (port, fileGuid) = parsePortAndGuid(firstLine)

        // We expect all packets to be in little-endian order.
        val socket = java.net.Socket(InetAddress.getLoopbackAddress(), port)
        try {
            val socketInputStream = socket.getInputStream()
            val socketOutputStream = socket.getOutputStream()
            val dataInputStream = LittleEndianDataInputStream(socketInputStream)
            val dataOutputStream = LittleEndianDataOutputStream(socketOutputStream)
            // The client sends its four GUID ints first, then expects the server to echo the same four
            // back.
            for (element in fileGuid) {
                dataOutputStream.writeInt(element)
            }
            val remoteGuid = IntArray(4) { dataInputStream.readInt() }
            if (!remoteGuid.contentEquals(fileGuid)) {
                throw IOException("Cygwin Unix Socket handshake failed: GUIDs '${remoteGuid.joinToString(" ")}' " +
                                  "and '${fileGuid.joinToString(" ")}' are not equal"
                )
            }

            // These three ints go out only after the GUIDs match, in the order pid, uid, gid.
            dataOutputStream.writeInt(currentPid)
            dataOutputStream.writeInt(uid)
            dataOutputStream.writeInt(gid)

            // The server answers with three ints that are read and ignored.
            dataInputStream.readInt()
            dataInputStream.readInt()
            dataInputStream.readInt()
        }
        catch (e: Throwable) {
            socket.close()
            throw e
        }

        // The wrapped socket has already completed the handshake, so callers see only agent
        // traffic.
        return CygwinEmulatedUnixSocket(socket)
    }

    class CygwinEmulatedUnixSocket(private val socket: java.net.Socket) : Socket() {
        // readNBytes reads until len bytes are in or the stream ends; an early end gives -1.
        override fun readFull(buf: ByteArray, s: Int, len: Int): Int =
            if (socket.getInputStream().readNBytes(buf, s, len) < len) -1 else len

        override fun write(buf: ByteArray, s: Int, len: Int) = socket.getOutputStream().write(buf, s, len)

        override fun close() = socket.close()
    }

    companion object {
        /**
         * Regex matching a MSYS2-like socket file content.
         * See documentation of `MSYS2EmulatedUnixSocketFactory#parsePortAndGuid`() for more details.
         *
         * TL;DR socket file is created by MSYS/Cygwin to emulate unix sockets on top of TCP sockets.
         * The file content is "!<socket >{port} s {guid}" followed by a NUL character and is parsed by this regex.
         */
        private val socketFileRegex = """^!<socket >(\d+) s ([\da-fA-F-]{1,36})\x00$""".toRegex()

        /**
         * Parses a MSYS2 emulated Unix socket file returning a pair of port and
         * an array of GUID parts.
         *
         * The socket file is a text file with a single line containing a port, a space, the letter 's',
         * another space and a UUID without braces.
         * The UUID is used to handshake with the socket server.
         *
         * Example: ```!<socket >8000 s 0001163c-e46568ba-00000836-a89b299c```
         *
         * @throws IOException if the content cannot be parsed.
         */
        fun parsePortAndGuid(socketFileContent: String): Pair<Int, IntArray> {
            val pair = socketFileRegex.matchEntire(socketFileContent)?.destructured?.let { (portString, uuidString) ->
                try {
                    // Exactly four dash-separated parts are required; any other count ends in the
                    // IOException below.
                    val uuidParts = uuidString.split('-')
                    if (uuidParts.size != 4) {
                        return@let null
                    }
                    val port = Integer.parseInt(portString)
                    // Each GUID part is a hex number parsed as a long, since it may not fit into a signed int.
                    val guid = IntArray(4) { i -> java.lang.Long.parseLong(uuidParts[i], 16).toInt() }
                    port to guid
                }
                catch (_: Exception) {
                    null
                }
            }
            if (pair != null) return pair
            throw IOException("Invalid socket file content: $socketFileContent")
        }
    }
}
