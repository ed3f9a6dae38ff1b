/*
 * Lets deleteExternalCli of one IjentGrpcCoroutineImplBase be passed as a suspend function value
 * from a Path to a DeleteExternalCliResponse. The arity 2 is the Path plus the Continuation
 * parameter visible in the descriptor.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.deleteExternalCli, used when binding the service.
private class DeleteExternalCliFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "deleteExternalCli", "deleteExternalCli(Lcom/intellij/platform/ijent/impl/proto/Path;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.Path) -> com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse {
  /**
   * Suspends for as long as the service call does, then returns its response as is.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.Path): com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).deleteExternalCli(p1)
}
