/*
 * Runs as a suspending function value that reads one child process's message stream from IJent. It
 * collects every MessageFromProcess through a FlowCollector object. That object is given the start
 * request, the connection scope, the stub, the outgoing message flow and the stdout/stderr
 * channels. It also shares with this closure a pid holder, a processExited deferred and the
 * deferreds for the execute result and exit code. gRPC status errors and rejected executor work
 * that escape the collection are rethrown as IjentUnavailableException or RuntimeException.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelOutputChannel
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import com.intellij.platform.ijent.impl.proto.MessageToProcess
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.spi.IjentThreadPool
import io.grpc.Status
import io.grpc.StatusException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.job

/**
 * Implementing the suspend function type lets an instance be passed wherever a suspending block
 * taking a CoroutineScope is expected.
 */
internal class GrpcIjentChildProcessInitializeCoroutineScopeAndJobsClosure2x2(
  private val coroutineScope: CoroutineScope,
  private val messagesFromProcess: Flow<MessageFromProcess>,
  private val startProcessRequest: StartProcessRequest,
  private val executeProcessResult: CompletableDeferred<GrpcIjentChildProcessDelegate>,
  private val exitCode: CompletableDeferred<Int>,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  private val labelPrefix: String,
  private val messagesToProcess: MutableSharedFlow<MessageToProcess>,
  private val stderr: EelOutputChannel,
  private val stdout: EelOutputChannel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Filled in by the message collector once the process reports its pid.
    val pid = AtomicReference<IjentPid?>()

    try {
      // Checks that the collection starts on an IjentThreadPool thread, before any message is
      // handled.
      IjentThreadPool.checkCurrentThreadIsInPool()

      // A new deferred is made for each invocation and shared only with this run's collector.
      val processExited = CompletableDeferred<Unit>()

      messagesFromProcess.collect(GrpcIjentChildProcessInitializeCoroutineScopeAndJobsClosure2x2x1x1(
        coroutineScope,
        startProcessRequest,
        pid,
        executeProcessResult,
        processExited,
        exitCode,
        ijentStub,
        labelPrefix,
        messagesToProcess,
        stderr,
        stdout,
      ))
    }
    catch (err: StatusException) {
      // Every Status.Code is listed, so the when is exhaustive without an else branch.
      throw when (err.status.code) {
        Status.Code.CANCELLED -> {
          // If the connection scope's job is no longer active, its cancellation exception is
          // unwrapped to the original cause. Otherwise the gRPC error is wrapped in a
          // CommunicationFailure.
          val job = coroutineScope.coroutineContext.job

          // Prefer the original cause if the connection scope has already been cancelled.
          @OptIn(InternalCoroutinesApi::class)
          job.takeIf { !it.isActive }
            ?.getCancellationException()
            ?.run(IjentUnavailableException.Companion::unwrapFromCancellationExceptions)
          ?: IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
        }
        Status.Code.ABORTED,
        Status.Code.ALREADY_EXISTS,
        Status.Code.OK,
        Status.Code.DATA_LOSS,
        Status.Code.DEADLINE_EXCEEDED,
        Status.Code.FAILED_PRECONDITION,
        Status.Code.INTERNAL,
        Status.Code.INVALID_ARGUMENT,
        Status.Code.NOT_FOUND,
        Status.Code.OUT_OF_RANGE,
        Status.Code.PERMISSION_DENIED,
        Status.Code.RESOURCE_EXHAUSTED,
        Status.Code.UNAUTHENTICATED,
        Status.Code.UNAVAILABLE,
        Status.Code.UNIMPLEMENTED,
        Status.Code.UNKNOWN,
        -> RuntimeException("Unexpected error during communication with IJent", err)
      }
    }
    catch (err: RejectedExecutionException) {
      // A rejected task is reported the same way as a dropped connection.
      throw IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
    }
  }
}
