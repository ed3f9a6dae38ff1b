/*
 * Turns each raw external CLI response into an attached process handle and passes that handle to
 * the downstream collector. The shared scope, stub and descriptor go unchanged into every attach
 * call, so all handles are created against the same connection.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class SendInvocationsCollector<T>(
  private val collector: FlowCollector<GrpcIjentExecApiDelegate.GrpcIjentExternalCliProcess>,
  private val scope: CoroutineScope,
  private val stub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  private val descriptor: EelDescriptor,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // T is generic, but only CreateExternalCliResponse values get past this cast; any other value
    // fails with ClassCastException.
    val called = value as CreateExternalCliResponse
    check(called.messageCase == CreateExternalCliResponse.MessageCase.CALLED) { "All messages after the initial one are expected to be invocation messages." }

    val rconn = GrpcIjentExecApiDelegate.GrpcIjentExternalCliEntrypoint.attachToProcess(
      scope,
      stub,
      descriptor,
      called.called,
    )
    collector.emit(rconn)
  }
}
