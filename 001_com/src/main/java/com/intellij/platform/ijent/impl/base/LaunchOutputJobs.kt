/*
 * Launches two coroutines in the receiver scope so that a started process's stderr and stdout are
 * attached at the same time. Each passes the start-success payload, its channel, a label, the
 * shared exit deferred and a handler built from the stub to attachOutput.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelOutputChannel
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchOutputJobs(
  message: MessageFromProcess,
  ijentScope: IjentScope,
  stderr: EelOutputChannel,
  processExited: CompletableDeferred<Unit>,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  stdout: EelOutputChannel,
) {
  launch {
    attachOutput(message.startSuccess, ijentScope, stderr, "STDERR", processExited, stderrHandler(ijentStub))
  }
  launch {
    attachOutput(message.startSuccess, ijentScope, stdout, "STDOUT", processExited, stdoutHandler(ijentStub))
  }
}
