// Stand-in for the IDE host's process handlers: they read a process's stdout and stderr on their own threads and tell listeners the text and the exit code.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import com.intellij.util.io.BaseOutputReader
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Imitates the host's process handlers: startNotify reads stdout and stderr on two threads, passes
 * each chunk to the listeners, and tells them the exit code once both readers end.
 */
class ProcessNotCreatedException(message: String, cause: Throwable?) : com.intellij.execution.ExecutionException(message, cause)

class ProcessEvent(val text: String = "", val exitCode: Int = 0)

interface ProcessListener {
  fun processTerminated(event: ProcessEvent) {}
  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
}

abstract class ProcessAdapter : ProcessListener

object ProcessOutputTypes {
  @JvmField val STDOUT: Key<Any> = Key<Any>("stdout")
  @JvmField val STDERR: Key<Any> = Key<Any>("stderr")
}

object ProcessOutputType {
  @JvmStatic fun isStdout(key: Key<*>): Boolean = key == ProcessOutputTypes.STDOUT
  @JvmStatic fun isStderr(key: Key<*>): Boolean = key == ProcessOutputTypes.STDERR
}

open class BaseProcessHandler<T : Process>(val process: T, val commandLineForLog: String, private val charset: Charset) {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  @Volatile var exitCode: Int? = null
    private set
  val isProcessTerminated: Boolean get() = exitCode != null
  val processInput: OutputStream get() = process.outputStream

  fun addProcessListener(listener: ProcessListener) = listeners.add(listener)
  fun removeProcessListener(listener: ProcessListener) = listeners.remove(listener)
  fun destroyProcess() = process.destroy()

  protected open fun readerOptions(): BaseOutputReader.Options = BaseOutputReader.Options()

  /** Starts reading the output; the exit is told after all output is. */
  fun startNotify() {
    val readers = listOf(process.inputStream to ProcessOutputTypes.STDOUT, process.errorStream to ProcessOutputTypes.STDERR).map { (input, type) ->
      thread(isDaemon = true, name = "output of $commandLineForLog") { read(input, type) }
    }
    thread(isDaemon = true, name = "waiting for $commandLineForLog") {
      val code = process.waitFor()
      readers.forEach { it.join() }
      exitCode = code
      listeners.forEach { it.processTerminated(ProcessEvent(exitCode = code)) }
    }
  }

  private fun read(input: InputStream, type: Key<*>) {
    val reader = input.reader(charset)
    val buffer = CharArray(8192)
    while (true) {
      val n = reader.read(buffer)
      if (n < 0) break
      val text = String(buffer, 0, n)
      listeners.forEach { it.onTextAvailable(ProcessEvent(text), type) }
    }
  }
}

open class OSProcessHandler(process: Process, commandLine: String, charset: Charset) : BaseProcessHandler<Process>(process, commandLine, charset)

/** Takes the ANSI escape sequences (colors, cursor moves) out of a process's text. */
class AnsiEscapeDecoder {
  fun interface ColoredTextAcceptor {
    fun coloredTextAvailable(text: String, attributes: Key<*>)
  }

  /**
   * The host splits the text into runs keyed by their colors, but this stub strips the escapes and
   * hands all the text over at once, keyed by [outputType].
   */
  fun escapeText(text: String, outputType: Key<*>, acceptor: ColoredTextAcceptor) =
    acceptor.coloredTextAvailable(text.replace(Regex("\u001B\\[[0-9;?]*[A-Za-z]"), ""), outputType)
}
