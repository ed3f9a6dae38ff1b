/*
 * Exposes attachToExternalCli of one IjentGrpcCoroutineImplBase as a plain function value that
 * turns a Flow of MessageToExternalCli into a Flow of MessageFromExternalCli. The arity is 1
 * because the method does not suspend: the descriptor has only the Flow parameter and returns a
 * Flow.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.attachToExternalCli, used when binding the service.
private class AttachToExternalCliFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "attachToExternalCli", "attachToExternalCli(Lkotlinx/coroutines/flow/Flow;)Lkotlinx/coroutines/flow/Flow;", 0), (kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.MessageToExternalCli>) -> kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.MessageFromExternalCli> {
  /**
   * The cast restores the service type of the receiver held by the base class, and the incoming
   * Flow is handed over as is.
   */
  override fun invoke(p1: kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.MessageToExternalCli>): kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.MessageFromExternalCli> = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).attachToExternalCli(p1)
}
