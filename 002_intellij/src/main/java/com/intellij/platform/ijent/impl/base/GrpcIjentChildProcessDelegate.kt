/*
 * Wraps a child process running on the IJent side, reached through a gRPC coroutine stub, together
 * with its pid, standard streams, output job and exit code. The companion's create waits on a
 * deferred that it hands to initializeCoroutineScopeAndJobs, and cancels the process scope if the
 * waiting coroutine is cancelled first. The control calls (interrupt, sendSignal, terminate, kill,
 * resizePty) each run the stub call inside wrapGrpcErrors on the shared coroutineScope and unwrap
 * IjentUnavailableException from cancellation exceptions. convertToJavaProcess builds a
 * java.lang.Process adapter once and keeps its scope alive until the exit code arrives.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.EelProcessManagementApi
import com.intellij.platform.eel.UnixSignal
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentChildProcessAdapter
import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.IjentChildPtyProcessAdapter
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.Pid
import com.intellij.platform.ijent.impl.proto.ResizePtyResponse
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.impl.proto.pid
import com.intellij.platform.ijent.impl.proto.resizePtyRequest
import com.intellij.platform.ijent.impl.proto.terminateProcessByPidRequest
import com.intellij.platform.ijent.impl.proto.unixSignalRequest
import com.intellij.platform.ijent.spi.IjentThreadPool
import com.intellij.platform.util.coroutines.childScope
import io.grpc.Status
import io.grpc.StatusException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Holds a child process started on the IJent side together with its I/O channels,
 * and sends control requests for it.
 */
class GrpcIjentChildProcessDelegate(
  @Suppress("SSBasedInspection") val coroutineScope: CoroutineScope,
  val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  val label: String,
  val pid: EelApi.Pid,
  val stdin: EelSendChannel,
  val stdout: EelReceiveChannel,
  val stderr: EelReceiveChannel,
  val outputJob: Job,
  val exitCode: SafeDeferred<Int>,
  val hasPty: Boolean,
) {
  private var processAdapter: Process? = null

  /**
   * Proto Pid built once and reused by interrupt, kill and resizePty; terminate and sendSignal put
   * the raw pid value into their own request messages instead.
   */
  private val pidMessage: Pid = pid { pid = this@GrpcIjentChildProcessDelegate.pid.value }

  override fun toString(): String = label

  companion object {
    /**
     * Wait for a process on the IJent side to start, and then create an instance of [GrpcIjentChildProcessDelegate].
     */
    suspend fun create(
      processScope: IjentChildProcessScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
      processManagement: EelProcessManagementApi? = null,
    ): GrpcIjentChildProcessDelegate {
      // The process scope is not a supervisor: a failure in any job in it cancels the whole scope,
      // so the process's I/O and exit jobs stop together.
      val coroutineScope = processScope.s

      val exitCodeDeferred = CompletableDeferred<Int>()
      // create only awaits this deferred; it is completed by the code it is passed to, which must
      // complete it or cancel for create to return.
      val executeProcessResult = CompletableDeferred<GrpcIjentChildProcessDelegate>()

      initializeCoroutineScopeAndJobs(
        processScope = processScope,
        executeProcessResult = executeProcessResult,
        exitCode = exitCodeDeferred,
        ijentStub = ijentStub,
        startProcessRequest = startProcessRequest,
      )

      // If the current coroutine is cancelled, the cancellation reason is transferred.
      try {
        return executeProcessResult.await()
      }
      catch (e: CancellationException) {
        // Without this, jobs already started for the process would keep running although no caller
        // will ever receive the delegate; rethrowing keeps the cancellation propagating.
        coroutineScope.cancel("The process starter was cancelled", e)
        throw e
      }
    }
  }

  suspend fun interrupt(): Unit = IjentUnavailableException.unwrapFromCancellationExceptions {
    IjentLogger.EXEC_LOG.debug { "interrupt() for $this" }
    wrapGrpcErrors(coroutineScope) {
      try {
        ijentStub.interruptProcess(pidMessage)
      }
      catch (err: StatusException) {
        // NOT_FOUND means the process is already gone, so it is only logged and the call returns
        // normally; any other status is rethrown to wrapGrpcErrors.
        when (err.status.code) {
          Status.Code.NOT_FOUND ->
            IjentLogger.EXEC_LOG.info("interrupt() for $this failed, because the process doesn't exist")
          else -> throw err
        }
      }
    }
  }

  suspend fun sendSignal(sig: UnixSignal): Unit = IjentUnavailableException.unwrapFromCancellationExceptions {
    IjentLogger.EXEC_LOG.debug { "sendSignal($sig) for $this" }
    wrapGrpcErrors(coroutineScope) {
      ijentStub.sendUnixSignal(unixSignalRequest {
        pid = this@GrpcIjentChildProcessDelegate.pid.value
        // Signals are mapped by enum constant name, so each UnixSignal needs a proto constant with
        // the same name, or valueOf throws IllegalArgumentException.
        signal = com.intellij.platform.ijent.impl.proto.UnixSignal.valueOf(sig.name)
      })
    }
  }

  suspend fun terminate(): Unit = IjentUnavailableException.unwrapFromCancellationExceptions {
    IjentLogger.EXEC_LOG.debug { "terminate() for $this" }
    wrapGrpcErrors(coroutineScope) {
      try {
        ijentStub.terminateProcessByPid(terminateProcessByPidRequest { pid = this@GrpcIjentChildProcessDelegate.pid.value })
      }
      catch (err: StatusException) {
        when (err.status.code) {
          // Same rule as in interrupt: a missing process is logged, not reported as an error.
          Status.Code.NOT_FOUND ->
            IjentLogger.EXEC_LOG.info("terminate() for $this failed, because the process doesn't exist")
          else -> throw err
        }
      }
    }
  }

  suspend fun kill(): Unit = IjentUnavailableException.unwrapFromCancellationExceptions {
    IjentLogger.EXEC_LOG.debug { "kill() for $this" }
    wrapGrpcErrors(coroutineScope) {
      try {
        ijentStub.killProcess(pidMessage)
      }
      catch (err: StatusException) {
        when (err.status.code) {
          Status.Code.NOT_FOUND ->
            IjentLogger.EXEC_LOG.info("kill() for $this failed, because the process doesn't exist")
          else -> throw err
        }
      }
    }
  }

  @Synchronized
  fun convertToJavaProcess(eelProcess: EelProcess): Process {
    // Later calls return the first adapter and ignore their eelProcess argument.
    processAdapter?.let { return it }

    // Not a supervisor scope, so a failure in any adapter job cancels the whole adapter scope.
    @Suppress("SSBasedInspection")
    val scope = GlobalScope.childScope("Ijent process adapter", IjentThreadPool.coroutineContext, supervisor = false)

    // Ties the adapter's lifetime to the process: once the exit code is known, say 0, this job
    // cancels the scope and every adapter job in it.
    scope.launch {
      exitCode.await()
      scope.cancel()
    }

    // hasPty decides whether the adapter exposes the process as a PTY-backed process.
    return if (hasPty) {
      IjentChildPtyProcessAdapter(scope, eelProcess).also {
        processAdapter = it
      }
    }
    else {
      IjentChildProcessAdapter(scope, eelProcess).also {
        processAdapter = it
      }
    }
  }

  @Throws(EelProcess.ResizePtyError::class)
  suspend fun resizePty(
    columns: Int,
    rows: Int,
  ): Unit = IjentUnavailableException.unwrapFromCancellationExceptions {
    IjentLogger.EXEC_LOG.debug { "request resizePty(columns=$columns, rows=$rows)) for $this" }

    wrapGrpcErrors(coroutineScope) {
      val request = resizePtyRequest {
        pid = pidMessage
        this.columns = columns
        this.rows = rows
      }

      val result = ijentStub.resizePty(request)
      IjentLogger.EXEC_LOG.trace { "Response on resizePty for $this: $result" }
      // A null response case is handled the same as RESPONSE_NOT_SET, so the when stays
      // exhaustive.
      when (result.responseCase ?: ResizePtyResponse.ResponseCase.RESPONSE_NOT_SET) {
        ResizePtyResponse.ResponseCase.OK -> Unit
        // The agent does not know the pid, which is reported to the caller as the process having
        // exited.
        ResizePtyResponse.ResponseCase.UNKNOWN_PID -> throw EelProcess.ResizePtyError.ProcessExited()
        ResizePtyResponse.ResponseCase.NO_PTY -> throw EelProcess.ResizePtyError.NoPty()
        // Carries the errno number and message from the agent's response.
        ResizePtyResponse.ResponseCase.ERRNO -> throw EelProcess.ResizePtyError.Errno(errno = result.errno.errno, message = result.errno.message)
        ResizePtyResponse.ResponseCase.RESPONSE_NOT_SET -> {
          val err = IllegalStateException("Incorrect response on resize PTY")
          // A malformed response cancels the whole process scope, stopping its I/O and exit jobs,
          // before the error reaches the caller.
          coroutineScope.cancel(kotlinx.coroutines.CancellationException(err.message, err))
          throw err
        }
      }
    }
  }
}
