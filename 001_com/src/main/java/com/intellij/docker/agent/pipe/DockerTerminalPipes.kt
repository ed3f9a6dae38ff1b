/*
 * Terminal pipes over engine attach and exec streams. DockerStreamTerminalPipe holds two piped
 * pairs: bytes written to input come out of stdin, which subclasses hand to the engine command,
 * and each frame the engine sends is written into the pipe that output reads. Subclasses start
 * their command with the shared callback, which records the stream so it can be closed and closes
 * the pipe when the stream ends or fails. Each subclass routes tty resizes its own way.
 */
package com.intellij.docker.agent.pipe

import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.model.Frame
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.execOnIO
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream

/**
 * A terminal over an engine stream: frames from the engine are written to [output], what is written to [input] is sent as stdin.
 */
abstract class DockerStreamTerminalPipe : DockerTerminalPipe() {
  /**
   * Each buffer is 64 KiB, so a writer blocks once the reader falls that far behind.
   */
  private val stdinSource = PipedInputStream(BUFFER_SIZE)
  override val input: OutputStream = PipedOutputStream(stdinSource)
  private val outputSink = PipedOutputStream()
  override val output: InputStream = PipedInputStream(outputSink, BUFFER_SIZE)

  @Volatile private var closed = false
  @Volatile private var stream: Closeable? = null

  protected val stdin: InputStream get() = stdinSource

  protected val callback: ResultCallback<Frame> = object : ResultCallback.Adapter<Frame>() {
    override fun onStart(stream: Closeable?) {
      this@DockerStreamTerminalPipe.stream = stream
    }

    override fun onNext(frame: Frame) {
      // This write blocks when output is not being read and the buffer is full, which holds back
      // the engine stream.
      outputSink.write(frame.payload)
      outputSink.flush()
    }

    override fun onComplete() = close()

    override fun onError(throwable: Throwable) = close()
  }

  override val isClosed: Boolean get() = closed

  override fun close() {
    // closed is set before anything is closed, so a repeat call, such as onComplete after a user
    // close, does nothing. Each step is wrapped in runCatching so one failure does not skip the
    // rest.
    if (closed) return
    closed = true
    runCatching { stream?.close() }
    runCatching { outputSink.close() }
    // Closing input ends stdin, so the engine command sees the end of its input.
    runCatching { input.close() }
  }

  private companion object {
    const val BUFFER_SIZE = 64 * 1024
  }
}

/** The terminal of a running container's main process. */
class DockerAttachPipe(private val containerId: String, private val context: DockerAgentContext) : DockerStreamTerminalPipe() {
  /**
   * Columns and rows are passed to the agent in that order.
   */
  override val ttyResizeHandler: (Int, Int) -> Unit = { columns, rows -> context.agent.resizeContainerTty(containerId, columns, rows) }

  suspend fun start(): DockerAttachPipe {
    val cmd = context.client.attachContainerCmd(containerId)
      .withStdIn(stdin).withStdOut(true).withStdErr(true).withFollowStream(true).withLogs(false)
    execOnIO(cmd, callback)
    return this
  }
}

/** The terminal of a command run in a container. */
class DockerExecPipeImpl(private val execId: String, private val context: DockerAgentContext, private val tty: Boolean) : DockerStreamTerminalPipe() {
  override val ttyResizeHandler: (Int, Int) -> Unit = { columns, rows ->
    context.client.resizeExecCmd(execId).withSize(rows, columns).use { it.exec() }
  }

  suspend fun start(): DockerExecPipeImpl {
    // withDetach(false) keeps the exec attached, so its output flows into callback.
    execOnIO(context.client.execStartCmd(execId).withDetach(false).withTty(tty).withStdIn(stdin), callback)
    return this
  }
}
