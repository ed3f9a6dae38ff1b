/*
 * Wraps findExeInPath of one IjentGrpcCoroutineImplBase as a suspend function value from a
 * FindExeInPathRequest to Paths. The arity of 2 matches the descriptor: the request, then the
 * Continuation of a suspending call, with Object as the erased return.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.findExeInPath, used when binding the service.
private class FindExeInPathFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "findExeInPath", "findExeInPath(Lcom/intellij/platform/ijent/impl/proto/FindExeInPathRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.FindExeInPathRequest) -> com.intellij.platform.ijent.impl.proto.Paths {
  /**
   * Recovers the service type from the base class's untyped receiver and delegates to it.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.FindExeInPathRequest): com.intellij.platform.ijent.impl.proto.Paths = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).findExeInPath(p1)
}
