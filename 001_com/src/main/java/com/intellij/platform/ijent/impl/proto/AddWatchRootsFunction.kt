/*
 * Makes addWatchRoots of one IjentGrpcCoroutineImplBase callable as a suspend function value from
 * WatchRequest to WatchResult. The arity 2 counts the request plus the Continuation that the
 * descriptor string shows for a suspending method.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.addWatchRoots, used when binding the service.
private class AddWatchRootsFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "addWatchRoots", "addWatchRoots(Lcom/intellij/platform/ijent/impl/proto/WatchRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.WatchRequest) -> com.intellij.platform.ijent.impl.proto.WatchResult {
  /**
   * Casts the stored receiver back to the service type and forwards the request unchanged.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.WatchRequest): com.intellij.platform.ijent.impl.proto.WatchResult = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).addWatchRoots(p1)
}
