/*
 * Wraps ijentInfo of one IjentGrpcCoroutineImplBase as a suspend function value from the proto
 * Nothing type to IjentInfoResponse. The arity passed is 2: the Nothing argument and the
 * Continuation that the descriptor shows before the erased Object return.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.ijentInfo, used when binding the service.
private class IjentInfoFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "ijentInfo", "ijentInfo(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.Nothing) -> com.intellij.platform.ijent.impl.proto.IjentInfoResponse {
  /**
   * Delegates the call to the receiver once it is cast back to the service type.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.Nothing): com.intellij.platform.ijent.impl.proto.IjentInfoResponse = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).ijentInfo(p1)
}
