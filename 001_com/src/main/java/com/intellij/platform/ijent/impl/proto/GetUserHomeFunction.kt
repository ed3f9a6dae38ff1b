/*
 * Makes getUserHome of one IjentGrpcCoroutineImplBase usable as a suspend function value that
 * takes the proto type Nothing and returns a Path. Arity 2 counts that argument and the
 * Continuation in the descriptor.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.getUserHome, used when binding the service.
private class GetUserHomeFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "getUserHome", "getUserHome(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.Nothing) -> com.intellij.platform.ijent.impl.proto.Path {
  /**
   * The Nothing argument is forwarded as given; the cast restores the service type of the stored
   * receiver.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.Nothing): com.intellij.platform.ijent.impl.proto.Path = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getUserHome(p1)
}
