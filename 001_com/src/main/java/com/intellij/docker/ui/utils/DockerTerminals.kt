/*
 * Connects a Docker terminal pipe to a read-only text area. A daemon thread reads the pipe's
 * output as UTF-8, keeps all of it for text, and posts each chunk to the event thread for display,
 * while keys typed into the area are written straight to the pipe's input.
 */
@file:ApiStatus.Internal

package com.intellij.docker.ui.utils

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.impl.runtime.log.TerminalHandlerBase
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * A terminal of the details panel showing what [pipe] outputs; what the person types goes to the pipe's input.
 */
class DockerTerminalHandler(@Nls title: String, private val pipe: DockerTerminalPipe) : TerminalHandlerBase(title) {
  /**
   * A StringBuffer, because the reader thread appends while text may be read from another thread.
   */
  private val myText = StringBuffer()
  private val myArea = JTextArea().apply {
    isEditable = false
    addKeyListener(object : KeyAdapter() {
      override fun keyTyped(e: KeyEvent) = type(e.keyChar.toString())
    })
  }

  override val component: JComponent = JScrollPane(myArea)

  /** All the pipe has output so far. */
  val text: String get() = myText.toString()

  init {
    Thread({
             val buffer = CharArray(8192)
             runCatching {
               val reader = pipe.output.reader(Charsets.UTF_8)
               while (true) {
                 // read returns -1 at end of stream, which ends the thread; a failed read also
                 // ends it, through runCatching.
                 val n = reader.read(buffer)
                 if (n < 0) break
                 val chunk = String(buffer, 0, n)
                 myText.append(chunk)
                 // The area is only changed on the event thread; invokeLater runs tasks in order,
                 // so chunks appear in read order.
                 SwingUtilities.invokeLater { myArea.append(chunk) }
               }
             }
           }, "Docker terminal: $title").apply { isDaemon = true }.start()
  }

  /** Sends what the person typed to the process. */
  fun type(text: String) {
    // Kotlin's toByteArray encodes as UTF-8; flushing at once sends each key without waiting for
    // more.
    pipe.input.write(text.toByteArray())
    pipe.input.flush()
  }
}

fun createTerminal(pipe: DockerTerminalPipe, @Nls title: String, project: Project): TerminalHandlerBase = DockerTerminalHandler(title, pipe)
