package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class StartProcessFunctionReference(private val receiver: Any) :
  (Flow<MessageToProcess>) -> Flow<MessageFromProcess> {
  /**
   * Not suspending: the cast and the startProcess call happen immediately, while the input flow is
   * only passed along.
   */
  override fun invoke(p1: Flow<MessageToProcess>): Flow<MessageFromProcess> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).startProcess(p1)
  }
}
