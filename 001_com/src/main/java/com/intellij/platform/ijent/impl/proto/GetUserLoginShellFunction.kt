/*
 * Gives getUserLoginShell of one IjentGrpcCoroutineImplBase the shape of a suspend function value
 * from the proto Nothing type to a Path. Its arity 2 is the argument plus the Continuation that
 * the JVM descriptor appends.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.getUserLoginShell, used when binding the service.
private class GetUserLoginShellFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "getUserLoginShell", "getUserLoginShell(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.Nothing) -> com.intellij.platform.ijent.impl.proto.Path {
  /**
   * Casts the receiver to the service base class and returns the Path that its getUserLoginShell
   * yields.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.Nothing): com.intellij.platform.ijent.impl.proto.Path = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getUserLoginShell(p1)
}
