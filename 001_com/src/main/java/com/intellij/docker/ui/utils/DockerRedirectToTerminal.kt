/*
 * Drains a queue of byte packets into a terminal sink. Each packet is decoded into a response
 * item, printed through a handler, and any aux detail it carries is collected in arrival order. As
 * a Consumer, the class drains on the caller's thread and drops the details.
 * redirectToTerminalLater instead waits for the queue future and drains on the application
 * executor. It yields the details, or null after printing a red error when the future or the drain
 * fails.
 */
package com.intellij.docker.ui.utils

import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.progress.DockerResponseItemTtyHandler
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.concurrency.AppExecutorUtil

import java.util.Base64
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerRedirectToTerminal(private val ttySink: TtySink) : Consumer<BlockingQueue<ByteArray>> {
  override fun accept(t: BlockingQueue<ByteArray>) {
    onPullChannelAvailable(t)
  }

  /**
   * @param channelPromise a BlockingQueue of ByteArray that will be signaled as closed with a zero length byte array
   */
  fun redirectToTerminalLater(channelPromise: CompletableFuture<BlockingQueue<ByteArray>>): CompletableFuture<List<DockerResponseItem.AuxDetail>?> =
    channelPromise.thenApplyAsync(this::onPullChannelAvailable, AppExecutorUtil.getAppExecutorService()).exceptionally { failure ->
      LOG.warn(failure)
      // The error line goes to the same terminal sink the packets were printed to, so the failure
      // shows where the output was.
      val s = DockerBundle.message("DockerPullToTerminal.error.operation.failed", failure.message)
      ttySink.coloredTtyPrintln(s, TtySink.Colors.RED)
      null
    }

  /**
   * Blocks until the empty-array signal or an interrupt. A new handler is made for each drain, and
   * an interrupted drain still returns the details gathered so far.
   */
  private fun onPullChannelAvailable(channel: BlockingQueue<ByteArray>): List<DockerResponseItem.AuxDetail> {
    val auxDetails: MutableList<DockerResponseItem.AuxDetail> = ArrayList()
    val handler: DockerResponseItemTtyHandler = DockerResponseItemTtyHandler(ttySink)
    LOG.trace("poll: about to start")
    while (true) {
      try {
        // A timeout only logs and keeps waiting, so the loop ends only on the empty-array signal or an interrupt.
        val next = channel.poll(3, TimeUnit.SECONDS)
        if (next == null) {
          LOG.trace("poll: nothing polled for 3 seconds")
          continue
        }
        if (next.size == 0) {
          LOG.trace("poll: closing signal received")
          break
        }
        val nextItem: DockerResponseItem.Impl = DockerResponseItem.Impl.fromByteArray(next)
        if (LOG.isTraceEnabled) {
          // The packet is Base64-encoded and the item formatted only when trace logging is on.
          LOG.trace("packet: " + Base64.getEncoder().encodeToString(next))
          LOG.trace("decode: $nextItem")
        }

        handler.handleItem(nextItem)
        // Items with no aux detail add nothing, so the list can be shorter than the number of
        // packets.
        val aux: DockerResponseItem.AuxDetail? = nextItem.aux
        if (aux != null) {
          auxDetails.add(aux)
        }
      } catch (e: InterruptedException) {
        // Interruption is logged, the interrupt flag is restored and the loop ends.
        LOG.error(e)
        Thread.currentThread().interrupt()
        break
      }
    }
    LOG.trace("poll: finished")
    return auxDetails.toList()
  }

  companion object {
    val LOG: Logger = Logger.getInstance(DockerRedirectToTerminal::class.java)
  }
}
