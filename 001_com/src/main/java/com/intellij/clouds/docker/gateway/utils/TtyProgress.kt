/*
 * Prints progress for a terminal operation. A blue header line comes first, then the caller's
 * block runs with a TtyProgress receiver for sub-steps, and the header is finally replaced by a
 * line ending in a green done marker.
 */
package com.intellij.clouds.docker.gateway.utils

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.agent.progress.ttyClearPreviousLine
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Internal
interface TtyProgress {

  fun withNestedOperation(infoMessage: @Nls String, block: () -> Unit)
}

@ApiStatus.Internal
fun TtySink.displayCompletableOperation(@Nls infoMessage: String, block: TtyProgress.() -> Unit) {
  ttyPrintln(infoMessage.ttyInfo())
  TtyProgressImpl(this).block()
  // Each nested step clears its own line, so the header is the last line here, and clearing it
  // lets the reprint below replace it in place.
  ttyClearPreviousLine()
  val doneMessage = DockerGatewayBundle.message("tty.progress.done").ttySuccess()
  ttyPrintln("${infoMessage.ttyInfo()} $doneMessage")
}

/**
 * A nested operation prints its line under the header and erases it when done, so the header stays the last line.
 */
private class TtyProgressImpl(private val sink: TtySink) : TtyProgress {
  override fun withNestedOperation(infoMessage: @Nls String, block: () -> Unit) {
    sink.ttyPrintln("  $ARROW_RIGHT $infoMessage")
    block()
    sink.ttyClearPreviousLine()
  }
}

private const val ARROW_RIGHT = '→'

private fun @Nls String.ttyInfo(): String {
  return TtySink.Colors.BLUE.applyTo(this)
}

private fun @Nls String.ttySuccess(): String {
  return TtySink.Colors.GREEN.applyTo(this)
}

private fun @Nls String.ttyError(): String {
  return TtySink.Colors.RED.applyTo(this)
}
