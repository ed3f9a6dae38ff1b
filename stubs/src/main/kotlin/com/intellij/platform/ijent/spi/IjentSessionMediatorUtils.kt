// Stand-in for the IDE host's remote agent SPI: the shell that bootstraps an agent on Windows, and the log of an agent process's stderr.
package com.intellij.platform.ijent.spi

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** A PowerShell that reads its commands from stdin. */
const val ijentShellBootstrapCommand: String = "powershell.exe -NoProfile -NonInteractive -Command -"

object IjentSessionMediatorUtils {
  /** Reads [stderr] to its end, giving each line, prefixed with [label], to [log] and each line to [lastLines]. */
  suspend fun ijentProcessStderrLogger(stderr: EelReceiveChannel, label: String, lastLines: MutableSharedFlow<String>, log: (String) -> Unit) {
    val line = ByteArrayOutputStream()
    val buffer = ByteBuffer.allocate(4096)
    suspend fun flush() {
      if (line.size() == 0) return
      val text = line.toString(Charsets.UTF_8).trimEnd('\r')
      line.reset()
      log("$label: $text")
      lastLines.emit(text)
    }
    while (stderr.receive(buffer) != ReadResult.EOF) {
      buffer.flip()
      while (buffer.hasRemaining()) buffer.get().toInt().let { if (it == '\n'.code) flush() else line.write(it) }
      buffer.clear()
    }
    flush()
  }
}
