package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.agent.progress.TtySink
import java.util.function.Consumer

/**
 * Shows a command's output on the terminal as it comes (each line break as CRLF) and keeps it as [output].
 */
internal class OutputConsumer(private val ttySink: TtySink) : Consumer<String> {
  private val builder = StringBuilder()

  val output: String get() = synchronized(builder) { builder.toString() }

  override fun accept(text: String) {
    synchronized(builder) { builder.append(text) }
    ttySink.ttyPrintln(normalizeNewLines(text).removeSuffix("\r\n"))
  }
}
