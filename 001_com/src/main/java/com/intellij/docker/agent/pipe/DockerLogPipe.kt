/*
 * Follows a container's stdout and stderr logs and feeds each frame, as text, into a replaying
 * shared flow that callers read through subscribe. The constructor only builds the log command;
 * invoke starts it on IO and closes the pipe if that fails. Cancelling the child scope is the one
 * close path: it wakes the close job, which closes the stream callback.
 */
package com.intellij.docker.agent.pipe

import com.github.dockerjava.api.command.LogContainerCmd
import com.github.dockerjava.api.model.Frame
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.terminal.pipe.DockerBasePipe
import com.intellij.docker.agent.util.execOnIO
import com.intellij.platform.util.coroutines.childScope
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

private typealias Callback = StreamCallbackBase<Frame>

class DockerLogPipe(val lastMessageTimestamp: ZonedDateTime?, context: DockerAgentContext,
                    containerId: String, withTimestamps: Boolean, tail: Int) : DockerBasePipe {
  private class MyStreamCallback : Callback {
    private val flow: MutableSharedFlow<String>
    constructor(flow: MutableSharedFlow<String>) : super() {
      this.flow = flow
    }

    override fun onNextWrite(packet: Frame?) {
      // Frames without payload are skipped; with DROP_OLDEST the emit never fails, so a full
      // buffer loses its oldest line instead of blocking.
      packet?.payload?.let { String(it) }?.let { flow.tryEmit(it) }
    }
  }

  @Volatile
  private var myIsClosed = false
  private val myScope: CoroutineScope
  private val myFlow: MutableSharedFlow<String>
  internal val myStreamCallback: Callback
  private val myLogContainerCmd: LogContainerCmd
  private val myCloseJob: Job

  init {
    myScope = context.agent.scope.childScope("Docker log pipe")
    // tail is both the server-side tail count and the replay size, so late subscribers get up to
    // tail lines; it must be positive, since a shared flow with DROP_OLDEST and no buffer rejects
    // construction.
    myFlow = MutableSharedFlow<String>(tail, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    myStreamCallback = MyStreamCallback(myFlow)
    myLogContainerCmd = context.client
      .logContainerCmd(containerId)
      .withFollowStream(true)
      .withStdErr(true)
      .withStdOut(true)
      .withTimestamps(withTimestamps)
      .withTail(tail)
    // ATOMIC starts the job even if the scope is cancelled before dispatch, so the catch block
    // still closes the callback.
    myCloseJob = myScope.launch(Dispatchers.IO, CoroutineStart.ATOMIC) {
      try {
        awaitCancellation()
      }
      catch (ex: Throwable) {
        myIsClosed = true
        // make sure to run close on stream even if aborted
        withContext(NonCancellable) {
          myStreamCallback.close()
        }
        throw ex
      }
    }
  }

  suspend operator fun invoke(): DockerLogPipe {
    try {
      myScope.ensureActive()
      execOnIO(myLogContainerCmd, myStreamCallback)
    }
    catch (ex: Throwable) {
      closeAsync()
      throw ex
    }
    return this
  }

  fun subscribe(func: (String) -> Unit) {
    // Each call adds its own collector, which stops when the pipe scope is cancelled.
    myScope.launch {
      myFlow.collect {
        func(it)
      }
    }
  }

  override fun close() {
    closeAsync()
  }

  /**
   * Send close signal to this pipe.
   *
   * @return a job that completes when the stream callback is closed
   */
  fun closeAsync(): Job {
    myIsClosed = true
    myScope.cancel()
    return myCloseJob
  }

  // Also true when the parent agent scope was cancelled without closeAsync.
  override val isClosed: Boolean
    get() = myIsClosed || !myScope.isActive
}
