/*
 * Connects sshj's agent interface to an agent reached through a jsch Connector. Bytes that sshj
 * writes are buffered until a whole length-prefixed request is present. forwardOneQuery then sends
 * that request and appends the length-prefixed answer to a buffer, which sshj reads back through
 * the input stream. All of this runs synchronously in the writer's thread.
 */
package com.intellij.ssh.impl.sshj

import com.hierynomus.sshj.userauth.agent.AgentConnection
import com.intellij.ssh.impl.sshj.channels.JschAgentProxyBuffer
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Connector
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.OutputStream

/** Reads one agent request (its length, then its body) from [input], asks [agent], and writes the answer the same way to [output]. */
@Throws(AgentProxyException::class)
fun forwardOneQuery(agent: Connector, input: DataInputStream, output: OutputStream) {
  val length = input.readInt()
  // The buffer holds the 4-byte length followed by the body; after query, the answer and its size
  // are read from the same buffer object.
  val request = JschAgentProxyBuffer(length + 4)
  request.putInt(length)
  request.putByte(input.readNBytes(length))
  agent.query(request)
  DataOutputStream(output).apply {
    writeInt(request.responseMessageSize)
    write(request.buffer, 0, request.responseMessageSize)
    flush()
  }
}

/** sshj's view of an agent reached through a jsch [Connector]: each complete request written is answered at once. */
internal class ConnectorAgentConnection(private val agent: Connector) : AgentConnection {
  private val answers = ByteArrayOutputStream()
  /**
   * How far sshj has read into answers; answers itself is never trimmed.
   */
  private var answersRead = 0

  private val requests = object : ByteArrayOutputStream() {
    override fun write(b: ByteArray, off: Int, len: Int) {
      super.write(b, off, len)
      answerCompleteRequests()
    }

    override fun write(b: Int) {
      super.write(b)
      answerCompleteRequests()
    }

    private fun answerCompleteRequests() {
      // Example: a 4-byte length of 5 needs 9 bytes. With 12 bytes buffered, one request is
      // answered and the last 3 bytes stay as the start of the next request.
      while (count >= 4) {
        val length = DataInputStream(ByteArrayInputStream(buf, 0, 4)).readInt()
        if (count < length + 4) return
        try {
          forwardOneQuery(agent, DataInputStream(ByteArrayInputStream(buf, 0, length + 4)), answers)
        }
        catch (e: AgentProxyException) {
          // Wrapped so that a writer of the stream sees an IOException.
          throw java.io.IOException("The SSH agent ${agent.name} failed to answer", e)
        }
        // Moves the unanswered bytes to the front, so the next pass reads their length from offset
        // 0.
        val rest = toByteArray().copyOfRange(length + 4, count)
        reset()
        super.write(rest, 0, rest.size)
      }
    }
  }

  private val input = object : InputStream() {
    // Returns -1 when no answer is waiting instead of blocking; answers arrive during the write
    // that completes a request.
    override fun read(): Int = if (answersRead < answers.size()) answers.toByteArray()[answersRead++].toInt() and 0xff else -1

    override fun read(b: ByteArray, off: Int, len: Int): Int {
      val available = answers.size() - answersRead
      if (available <= 0) return -1
      val n = minOf(len, available)
      answers.toByteArray().copyInto(b, off, answersRead, answersRead + n)
      answersRead += n
      return n
    }
  }

  override fun getInputStream(): InputStream = input

  override fun getOutputStream(): OutputStream = requests

  /**
   * The Connector is left open here.
   */
  override fun close() {}
}
