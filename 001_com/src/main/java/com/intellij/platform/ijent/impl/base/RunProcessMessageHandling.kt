/*
 * Passes one message received from a child process to handleMessageFromProcess, along with the
 * shared process state: the pid holder, deferreds for the execution result, exit signal and exit
 * code, the outgoing message flow, the output channels and process management.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelProcessManagementApi
import com.intellij.platform.eel.provider.utils.EelOutputChannel
import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import com.intellij.platform.ijent.impl.proto.MessageToProcess
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * This function is private and suspending, so only code in this file running inside a coroutine
 * can call it.
 */
private suspend fun runProcessMessageHandling(
  startProcessRequest: StartProcessRequest,
  pid: AtomicReference<EelApi.Pid>,
  processScope: IjentChildProcessScope,
  executeProcessResult: CompletableDeferred<GrpcIjentChildProcessDelegate>,
  processExited: CompletableDeferred<Unit>,
  exitCode: CompletableDeferred<Int>,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  messagesToProcess: MutableSharedFlow<MessageToProcess>,
  stderr: EelOutputChannel,
  stdout: EelOutputChannel,
  message: MessageFromProcess,
  processManagement: EelProcessManagementApi,
) {
  // The start request is not passed on as a whole. Only whether it asked for a pseudo-terminal is
  // passed, taken from hasPty(), and the child-process scope is handed over as ijentScope.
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
    hasPty = startProcessRequest.hasPty(),
    processManagement = processManagement,
  )
}
