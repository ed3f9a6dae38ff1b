/*
 * Collector that turns each invocation response into an attached external CLI process and emits
 * that process downstream. The value is cast to CreateExternalCliResponse. Only CALLED messages
 * are accepted; any other case raises an error that stops collection.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import kotlinx.coroutines.flow.FlowCollector

private class SendInvocationsCollector<T>(
  private val collector: FlowCollector<Any>,
  private val cliScope: IjentExternalCliScope,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  private val descriptor: EelDescriptor,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Unchecked type parameter: a value of another type fails here with a ClassCastException.
    value as CreateExternalCliResponse

    when (value.messageCase) {
      CreateExternalCliResponse.MessageCase.CALLED -> {
        // Attaches using the shared cli scope, stub and descriptor plus the invocation payload.
        val process = GrpcIjentExecApiDelegate.GrpcIjentExternalCliEntrypoint.attachToProcess(cliScope, ijentStub, descriptor, value.called)
        collector.emit(process)
      }
      else -> error("All messages after the initial one are expected to be invocation messages.")
    }
  }
}
