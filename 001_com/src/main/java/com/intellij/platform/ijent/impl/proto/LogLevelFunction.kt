/*
 * Makes logLevel of one IjentGrpcCoroutineImplBase callable as a suspend function value from
 * LogLevelRequest to the proto Nothing type. The arity 2 stands for the request and the
 * Continuation that the descriptor adds.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.logLevel, used when binding the service.
private class LogLevelFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "logLevel", "logLevel(Lcom/intellij/platform/ijent/impl/proto/LogLevelRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.LogLevelRequest) -> com.intellij.platform.ijent.impl.proto.Nothing {
  /**
   * The result has the proto Nothing type of the response; the cast restores the receiver's
   * service type before the call.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.LogLevelRequest): com.intellij.platform.ijent.impl.proto.Nothing = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).logLevel(p1)
}
