package com.intellij.docker.agent.terminal.pipe

import java.io.InputStream
import java.io.OutputStream
import org.jetbrains.annotations.ApiStatus

/**
 * A stream from the engine that its owner closes when done.
 */
@ApiStatus.Internal
interface DockerBasePipe : AutoCloseable {
  override fun close()

  val isClosed: Boolean
}

/**
 * A process's terminal: what it prints ([output], stdout and stderr together) and what it reads ([input]).
 */
@ApiStatus.Internal
abstract class DockerTerminalPipe : DockerBasePipe {
  abstract val output: InputStream
  abstract val input: OutputStream

  /** Tells the process its terminal's new size (columns, rows). */
  abstract val ttyResizeHandler: (Int, Int) -> Unit

  /** Copies what the user types from [terminalInput] to the process until either side closes. */
  fun transferTerminalInputTo(terminalInput: InputStream) {
    terminalInput.copyTo(input)
    input.flush()
  }
}
