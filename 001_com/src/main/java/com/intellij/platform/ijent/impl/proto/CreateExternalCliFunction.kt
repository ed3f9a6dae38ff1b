/*
 * Exposes createExternalCli of one IjentGrpcCoroutineImplBase as a function value from a
 * CreateExternalCliRequest to a Flow of CreateExternalCliResponse. Its arity is 1, since the
 * descriptor lists just the request and no Continuation: the call returns the Flow without
 * suspending.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.createExternalCli, used when binding the service.
private class CreateExternalCliFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "createExternalCli", "createExternalCli(Lcom/intellij/platform/ijent/impl/proto/CreateExternalCliRequest;)Lkotlinx/coroutines/flow/Flow;", 0), (com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest) -> kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse> {
  /**
   * Forwards the request to the receiver after casting it to the service type; a receiver of any
   * other type fails with ClassCastException.
   */
  override fun invoke(p1: com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest): kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse> = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).createExternalCli(p1)
}
