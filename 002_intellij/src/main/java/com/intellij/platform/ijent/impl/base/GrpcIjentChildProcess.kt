/*
 * Starts a remote process over a bidirectional gRPC message stream and turns the replies into a
 * process delegate, an exit code and stdout/stderr channels. initializeCoroutineScopeAndJobs sends
 * the start request, collects the reply stream and passes each reply to handleMessageFromProcess.
 * A start success launches the output readers and completes executeProcessResult with a delegate;
 * a start failure completes it exceptionally. On an exit status the handler waits for the output
 * readers, completes exitCode, sends stdin EOF and cancels the process scope. The scope's
 * completion handler then closes both output channels and fails any deferred that is still
 * pending.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import com.intellij.execution.process.UnixSignal
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.ExecuteProcessException
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.provider.utils.EelChannelClosedException
import com.intellij.platform.eel.provider.utils.EelOutputChannel
import com.intellij.platform.eel.provider.utils.ensureClosed
import com.intellij.platform.eel.provider.utils.sendUntilEnd
import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.ExitStatus
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import com.intellij.platform.ijent.impl.proto.MessageFromProcessStream
import com.intellij.platform.ijent.impl.proto.MessageToProcess
import com.intellij.platform.ijent.impl.proto.Pid
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.impl.proto.messageToProcess
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

internal val ijentProcessesCounter: AtomicLong = AtomicLong()

/**
 * Returns at once; all work runs in coroutines launched on processScope.s, so callers get results
 * only through executeProcessResult and exitCode.
 */
internal fun initializeCoroutineScopeAndJobs(
  processScope: IjentChildProcessScope,
  executeProcessResult: CompletableDeferred<GrpcIjentChildProcessDelegate>,
  exitCode: CompletableDeferred<Int>,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  startProcessRequest: StartProcessRequest,
) {
  val coroutineScope = processScope.s
  val labelPrefix = coroutineScope.coroutineContext[CoroutineName]?.name ?: "IjentChildProcess"

  // Created before the completion handler is registered, so that handler can close them however
  // far startup got.
  val stderr = EelOutputChannel(false)
  val stdout = EelOutputChannel(false)

  // Runs once the process scope's job finishes, normally through the cancel at the end of
  // handleMessageFromProcess. completeWith does nothing if the delegate was already set, so a
  // started process keeps its delegate; a scope that ended without an error before startup fails
  // it with IllegalStateException.
  coroutineScope.coroutineContext.job.invokeOnCompletion { err ->
    executeProcessResult.completeWith(Result.failure(err ?: IllegalStateException("The scope $coroutineScope should have exited with an error")))

    closeIjentChildProcessResources(
      exitCode = exitCode,
      label = labelPrefix,
      rawErr = err,
      stderr = stderr,
      stdout = stdout,
    )

    executeProcessResult.completeExceptionally(err ?: IjentUnavailableException.ClosedByApplication("IJent scope is cancelled"))
  }

  coroutineScope.launch {
    // `replay = 1` keeps the start request until `startProcess` subscribes to the flow.
    val messagesToProcess = MutableSharedFlow<MessageToProcess>(replay = 1)

    messagesToProcess.emit(messageToProcess {
      this.startProcess = startProcessRequest
    })

    // The reply flow is collected in the child coroutine below, and each collected message is
    // handled in arrival order.
    val messagesFromProcess = wrapGrpcErrors(coroutineScope) {
      ijentStub.startProcess(messagesToProcess)
    }

    launch {
      // State shared by every message on this stream: pid is set on START_SUCCESS and read later
      // for log labels, and processExited tells the output readers that the process is gone.
      val processExited = CompletableDeferred<Unit>()
      val pid = AtomicReference<EelApi.Pid>()
      val hasPty = startProcessRequest.hasPty()
      wrapGrpcErrors(coroutineScope) {
        messagesFromProcess.collect { message ->
          handleMessageFromProcess(
            pid = pid,
            ijentScope = processScope,
            executeProcessResult = executeProcessResult,
            processExited = processExited,
            exitCode = exitCode,
            ijentStub = ijentStub,
            messagesToProcess = messagesToProcess,
            stderr = stderr,
            stdout = stdout,
            message = message,
            hasPty = hasPty,
          )
        }
      }
    }
  }
}

/**
 * Called only from the scope completion handler. rawErr is null when the scope completed without
 * an error, and a CancellationException when the scope was cancelled, including the normal-exit
 * cancel.
 */
private fun closeIjentChildProcessResources(
  exitCode: CompletableDeferred<Int>,
  label: String,
  rawErr: Throwable?,
  stderr: EelOutputChannel,
  stdout: EelOutputChannel,
) {
  IjentLogger.EXEC_LOG.debug { "Destroying $label" }

  // Normal exit and cancellation close the channels without an error; any other failure is passed
  // on so readers of stdout/stderr see it.
  stdout.ensureClosed(channelCloseErr = rawErr.takeUnless { it is GrpcIjentProcessExitedNormally || it is CancellationException })
  stderr.ensureClosed(channelCloseErr = rawErr.takeUnless { it is GrpcIjentProcessExitedNormally || it is CancellationException })

  // Has no effect if exitCode already holds the real code; it only fails waiters when the scope
  // ended before an exit status was applied.
  exitCode.completeExceptionally(
    when (rawErr) {
      null -> RuntimeException("Bug. This exception should never be thrown.")
      is CancellationException -> GrpcIjentProcessExitedNormally()
      else -> rawErr
    }
  )
}

/**
 * Handles one message. START_SUCCESS, START_FAILURE and MESSAGE_NOT_SET return early; only
 * EXIT_STATUS falls through to cancel the scope. A startup result must arrive before any exit
 * status.
 */
internal suspend fun handleMessageFromProcess(
  pid: AtomicReference<EelApi.Pid>,
  ijentScope: IjentChildProcessScope,
  executeProcessResult: CompletableDeferred<GrpcIjentChildProcessDelegate>,
  processExited: CompletableDeferred<Unit>,
  exitCode: CompletableDeferred<Int>,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  messagesToProcess: MutableSharedFlow<MessageToProcess>,
  stderr: EelOutputChannel,
  stdout: EelOutputChannel,
  message: MessageFromProcess,
  hasPty: Boolean,
) {
  val coroutineScope = ijentScope.s
  val labelPrefix = coroutineScope.coroutineContext[CoroutineName]?.name ?: "IjentChildProcess"

  // Throws IllegalStateException when an exit status arrives before any startup success or
  // failure.
  fun checkHasProcess() {
    check(executeProcessResult.isCompleted) { "Received a process status message before receiving a process startup/failure message" }
  }

  // Stdin of the remote process is fed through the same stream of messages that started it.
  val stdinChannel = object : EelSendChannel {
    @Volatile
    override var isClosed: Boolean = false

    // Copies the buffer's remaining bytes into the message. With replay = 1 and no extra buffer,
    // emit can suspend until the gRPC sender has taken the previous message.
    override suspend fun send(src: ByteBuffer) {
      messagesToProcess.emit(messageToProcess {
        this.stdin = ByteString.copyFrom(src)
      })
    }

    // The err argument is ignored; closing always sends an EOF marker. It is also called after the
    // process exits.
    override suspend fun close(err: Throwable?) {
      IjentLogger.EXEC_LOG.trace { "Closing stdin of pid ${pid}" }
      isClosed = true
      messagesToProcess.emit(messageToProcess {
        this.stdinEof = com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()
      })
    }
  }

  IjentLogger.EXEC_LOG.trace { "Received a message from remote IJent process with pid ${pid}: ${message}" }

  // A null case is treated as MESSAGE_NOT_SET. The trailing .let {} makes this when an expression,
  // so the compiler requires every case to be handled.
  when (message.messageCase ?: MessageFromProcess.MessageCase.MESSAGE_NOT_SET) {
    MessageFromProcess.MessageCase.START_SUCCESS -> {
      // Set before the label is built, because the label prints pid.
      pid.set(PidImpl(message.startSuccess.pid))
      val label = "$labelPrefix: PID=${pid}"
      IjentLogger.EXEC_LOG.debug { "Remote process started: $label" }

      // Launched on the process scope, so cancelling that scope also stops the output readers.
      val outputJob = coroutineScope.launch {
        launchOutputJobs(message, ijentScope, stderr, processExited, ijentStub, stdout)
      }

      val processDelegate = GrpcIjentChildProcessDelegate(
        coroutineScope = coroutineScope,
        ijentStub = ijentStub,
        label = label,
        pid = pid.get(),
        stdin = stdinChannel,
        stdout = stdout.exposedSource,
        stderr = stderr.exposedSource,
        outputJob = outputJob,
        exitCode = SafeDeferred(exitCode),
        hasPty = hasPty,
      )

      // complete returns false when a startup result was already recorded, so a duplicate start
      // message fails the check.
      check(executeProcessResult.complete(processDelegate)) { "Received more than one message about process startup or failure" }
      return
    }
    MessageFromProcess.MessageCase.START_FAILURE -> {
      message.startFailure.let { f ->
        IjentLogger.EXEC_LOG.debug { "Remote process failed to start: $labelPrefix errno=${f.errno}, message=${f.message}" }
        check(executeProcessResult.completeExceptionally(ExecuteProcessException(f.errno, f.message))) { "Received more than one message about process startup or failure" }
      }
      return
    }
    MessageFromProcess.MessageCase.EXIT_STATUS -> {
      checkHasProcess()
      val status = message.exitStatus
      // Signal names are uppercased before the UnixSignal lookup; valueOf throws
      // IllegalArgumentException for an unknown name. OTHER and an unset status become -1 with a
      // warning.
      val rawExitCode = when (status.statusCase ?: ExitStatus.StatusCase.STATUS_NOT_SET) {
        ExitStatus.StatusCase.CODE -> status.code
        ExitStatus.StatusCase.SIGNAL -> {
          UnixSignal.valueOf(status.signal.uppercase()).asExitCode(isDumped = false)
        }
        ExitStatus.StatusCase.OTHER,
        ExitStatus.StatusCase.STATUS_NOT_SET,
          -> {
          val warnMessage = "Received incorrect exit code for pid ${pid}"
          IjentLogger.EXEC_LOG.warn(warnMessage)
          -1
        }
      }
      IjentLogger.EXEC_LOG.debug { "Remote process $labelPrefix exited with $rawExitCode" }
      IjentLogger.EXEC_LOG.debug { "Waiting until stderr and stdout are read into channel buffers." }

      // The process has exited, but not all its output has been read from the pipes yet.
      processExited.complete(Unit)

      // checkHasProcess proved the deferred is completed, so await does not suspend. It throws if
      // the start had failed.
      executeProcessResult.await().outputJob.join() // Wait until all output is read.

      // exitCode is completed only after the output job finishes, so anyone awaiting the exit code
      // finds all output already in the channel buffers.
      if (!exitCode.complete(rawExitCode)) {
        IjentLogger.EXEC_LOG.error("Received more than one exit code for pid ${pid}")
      }

      // Sends stdin EOF to the remote side after the exit status.
      stdinChannel.close(null)
    }
    MessageFromProcess.MessageCase.MESSAGE_NOT_SET -> {
      IjentLogger.EXEC_LOG.error("Received an empty message in a process channel")
      return
    }
  }.let {}

  // Reached only from EXIT_STATUS.
  IjentLogger.EXEC_LOG.debug { "Canceling coroutineScope ${coroutineScope} for pid ${pid}." }
  val error = GrpcIjentProcessExitedNormally()
  // The cause is a CancellationException, so the completion handler maps it to
  // GrpcIjentProcessExitedNormally and closes the channels without an error.
  coroutineScope.cancel(CancellationException(error.message, error))
}

/**
 * These handlers let attachOutput read either stream through one code path.
 */
internal fun stdoutHandler(ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub): (Pid) -> Flow<MessageFromProcessStream> =
  ijentStub::attachProcessStdout

internal fun stderrHandler(ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub): (Pid) -> Flow<MessageFromProcessStream> =
  ijentStub::attachProcessStderr

/**
 * Reads one output stream of pid into pipe until the stream ends. The finally block closes pipe on
 * every path, including errors and cancellation.
 */
internal suspend fun attachOutput(
  pid: Pid,
  ijentScope: IjentScope,
  pipe: EelOutputChannel,
  label: String,
  processExited: Deferred<*>,
  attachMethod: (Pid) -> Flow<MessageFromProcessStream>,
) {
  try {
    wrapGrpcErrors(ijentScope) {
      val messages = attachMethod(pid)
      try {
        val dataChunks = flow {
          // Passed to DataChunkCollector; if it is still false when the stream ends, an error is
          // logged.
          val eofReceived = Ref.BooleanRef()
          messages.collect(DataChunkCollector(eofReceived, label, this))
          if (!eofReceived.element) {
            IjentLogger.EXEC_LOG.error("EOF was not received for $label")
          }
        }
        pipe.sendUntilEnd(dataChunks, processExited)
      }
      catch (err: EelChannelClosedException) {
        // Once the process has exited, a closed channel is expected; it is logged as an error only
        // while the process is still running.
        if (!processExited.isCompleted) {
          IjentLogger.EXEC_LOG.error("Process $pid wrote to $label, but it was closed on the Java side", err)
        }
      }
    }
  }
  finally {
    pipe.ensureClosed()
  }
}
