/*
 * Adapts a process handler into a suspending CLI process: await waits for the exit code and turns
 * it into a result through resultProducer. Cancelling the awaiting coroutine destroys the process.
 */
package com.intellij.docker.cli

import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal class AsyncCliProcessImpl<T>(
  private val handler: BaseProcessHandler<Process>,
  private val resultProducer: (Int) -> T,
) : AsyncCliProcess<T> {
  override val processInput: OutputStream = handler.processInput
  override val process: Process
    get() = handler.process

  val isTerminated: Boolean
    get() = handler.isProcessTerminated

  fun cancel() {
    handler.destroyProcess()
  }

  @OptIn(InternalCoroutinesApi::class)
  override suspend fun await(): T = coroutineScope {
    // With onCancelling set, this fires as soon as the scope starts cancelling, so the process is
    // killed while await is still suspended.
    coroutineContext.job.invokeOnCompletion(onCancelling = true) {
      if (it is CancellationException) {
        cancel()
      }
    }
    val exitCode = CompletableDeferred<Int>()
    val listener = object : ProcessListener {
      override fun processTerminated(event: ProcessEvent) {
        exitCode.complete(event.exitCode)
      }
    }
    handler.addProcessListener(listener)
    try {
      // Covers a process that exited before the listener was attached. A second complete on the
      // deferred is ignored, so the listener firing as well does no harm.
      handler.exitCode?.let(exitCode::complete)
      resultProducer(exitCode.await())
    }
    finally {
      // The listener is removed on every exit path, cancellation included.
      handler.removeProcessListener(listener)
    }
  }

  override fun toString(): String = handler.commandLineForLog
}
