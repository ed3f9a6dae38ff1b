/*
 * Exposes watchChanges of one IjentGrpcCoroutineImplBase as a function value from the proto
 * Nothing type to a Flow of WatchEvent. The arity is 1 because the descriptor takes only that
 * argument and returns a Flow, with no Continuation.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.watchChanges, used when binding the service.
private class WatchChangesFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "watchChanges", "watchChanges(Lcom/intellij/platform/ijent/impl/proto/Nothing;)Lkotlinx/coroutines/flow/Flow;", 0), (com.intellij.platform.ijent.impl.proto.Nothing) -> kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.WatchEvent> {
  /**
   * Not suspending: the cast receiver returns its Flow of WatchEvent directly.
   */
  override fun invoke(p1: com.intellij.platform.ijent.impl.proto.Nothing): kotlinx.coroutines.flow.Flow<com.intellij.platform.ijent.impl.proto.WatchEvent> = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).watchChanges(p1)
}
