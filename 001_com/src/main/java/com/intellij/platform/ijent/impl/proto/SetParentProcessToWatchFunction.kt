/*
 * Turns setParentProcessToWatch of one IjentGrpcCoroutineImplBase into a suspend function value
 * from ParentProcessToWatch to the proto Nothing type. Arity 2 counts the ParentProcessToWatch
 * argument and the Continuation listed in the descriptor, which returns the erased Object of a
 * suspending method.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.setParentProcessToWatch, used when binding the service.
private class SetParentProcessToWatchFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "setParentProcessToWatch", "setParentProcessToWatch(Lcom/intellij/platform/ijent/impl/proto/ParentProcessToWatch;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.ParentProcessToWatch) -> com.intellij.platform.ijent.impl.proto.Nothing {
  /**
   * Casts the receiver held by the base class and hands it the argument unchanged.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.ParentProcessToWatch): com.intellij.platform.ijent.impl.proto.Nothing = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).setParentProcessToWatch(p1)
}
