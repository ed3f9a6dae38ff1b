package com.intellij.docker.agent.terminal.pipe

import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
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

  /**
   * A terminal that operations print to, put in a coroutine context: what is printed comes out of [terminalOutput] (until
   * [close]), and what the person types there can be handed to a process. [scope] is the owner's, which reads the output.
   */
  open class WithTty(val scope: CoroutineScope) : AbstractCoroutineContextElement(WithTty), DockerMessagesPrinter, AutoCloseable {
    override val key: CoroutineContext.Key<*> get() = Key
    private val chunks = LinkedBlockingQueue<ByteArray>()
    private val outputRead = CompletableDeferred<Unit>()
    @Volatile private var closed = false

    /** Whether a cursor is shown while a command runs (an escape sequence to the terminal). */
    var showCursor: Boolean = false
      set(value) {
        field = value
        print(if (value) "\u001b[?25h" else "\u001b[?25l")
      }

    val terminalOutput: InputStream = object : InputStream() {
      private var current = ByteArray(0)
      private var position = 0

      override fun read(): Int {
        val b = ByteArray(1)
        return if (read(b, 0, 1) < 0) -1 else b[0].toInt() and 0xff
      }

      override fun read(b: ByteArray, off: Int, len: Int): Int {
        while (position >= current.size) {
          current = chunks.take()
          position = 0
          if (current.isEmpty()) {
            chunks.put(current)
            outputRead.complete(Unit)
            return -1
          }
        }
        val n = minOf(len, current.size - position)
        System.arraycopy(current, position, b, off, n)
        position += n
        return n
      }
    }

    open fun print(text: String) {
      if (!closed && text.isNotEmpty()) chunks.put(text.toByteArray())
    }

    fun println(text: String) = print(text + "\r\n")

    override fun printInfo(info: String) = println(info)
    override fun printWarning(warning: String) = println("\u001b[33m$warning\u001b[0m")
    override fun printError(error: String) = println("\u001b[31m$error\u001b[0m")
    override fun printSuccess(success: String) = println("\u001b[32m$success\u001b[0m")

    /** Hands what the person types to [processInput]; with no person at this terminal there is nothing to hand on. */
    fun transferTerminalInputTo(processInput: OutputStream) {
      processInput.flush()
    }

    override fun close() {
      closed = true
      chunks.put(ByteArray(0))
    }

    /** Closes the terminal and waits until the reader of [terminalOutput] has read all that was printed. */
    suspend fun awaitOutputRead() {
      close()
      outputRead.await()
    }

    companion object Key : CoroutineContext.Key<WithTty> {
      /** The terminal [printer] prints to: itself when it is one, else a terminal whose lines go to [printer]. */
      fun asPipe(printer: DockerMessagesPrinter): WithTty = printer as? WithTty ?: PrinterTty(printer)
    }
  }

  private class PrinterTty(private val printer: DockerMessagesPrinter) : WithTty(CoroutineScope(EmptyCoroutineContext)) {
    override fun print(text: String) {
      if (text.isNotBlank()) printer.printInfo(text.trimEnd())
    }
    override fun printInfo(info: String) = printer.printInfo(info)
    override fun printWarning(warning: String) = printer.printWarning(warning)
    override fun printError(error: String) = printer.printError(error)
    override fun printSuccess(success: String) = printer.printSuccess(success)
  }
}
