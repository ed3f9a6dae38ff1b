/*
 * Collects a success or error message while an operation runs, then reports one outcome to the
 * agent callback when it is closed. Subclasses set the messages. cancel records a cancellation
 * message and then closes. waitForCompletion waits for the end on the IO dispatcher and logs any
 * failure instead of throwing it.
 */
package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.OngoingProcess
import com.intellij.docker.agent.progress.AgentResultCallbackTemplate
import com.intellij.docker.agent.util.dockerUserFriendlyMessage
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class OngoingProcessResultCallbackBase<RR>(protected val agentCallback: DockerAgentProgressCallback)
  : AgentResultCallbackTemplate<OngoingProcessResultCallbackBase<RR>, RR>(),
    OngoingProcess {
  private val myCallbackNotified = AtomicBoolean(false)

  @Volatile
  private var mySuccessMessage: String? = null

  @Volatile
  private var myErrorMessage: String? = null

  public companion object {
    private val myLogger: Logger = LoggerFactory.getLogger(OngoingProcessResultCallbackBase::class.java)
  }

  protected fun setSuccessMessage(successMessage: String?) {
    mySuccessMessage = successMessage
  }

  protected fun setErrorMessage(errorMessage: String?) {
    myErrorMessage = errorMessage
  }

  override fun doOnError(throwable: Throwable) {
    setErrorMessage(throwable.toString())
  }

  protected open fun onCancel() {
    setSuccessMessage("Operation cancelled")
  }

  @Throws(IOException::class)
  override fun close() {
    try {
      super<AgentResultCallbackTemplate>.close()
    }
    finally {
      // In finally so the agent callback hears the outcome even if the parent close throws.
      notifyAgentCallback()
    }
  }

  // Reports the outcome to the agent callback only once.
  @Synchronized
  protected fun notifyAgentCallback() {
    // The first close wins, so cancel followed by another close reports only once.
    if (!myCallbackNotified.compareAndSet(false, true)) return
    // An error message overrides any success message, so cancelling after an error still reports
    // failure.
    if (myErrorMessage != null) agentCallback.failed(Throwable(myErrorMessage).dockerUserFriendlyMessage())
    else agentCallback.succeeded(mySuccessMessage)
  }

  final override fun cancel() {
    try {
      // Runs before close so the cancellation message is already set when close reports;
      // cancelling counts as success unless an error was recorded.
      onCancel()
      close()
    }
    catch (e: Throwable) {
      myLogger.debug(e.message, e)
    }
  }

  final override suspend fun waitForCompletion() {
    // awaitCompletion() blocks, so it runs off the caller's dispatcher
    ApiTask { withContext(Dispatchers.IO) { awaitCompletion() } }.perform()
      .onFailure { err -> myLogger.debug(err.message, err) }
  }
}
