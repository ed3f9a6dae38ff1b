/*
 * Wraps test of one IjentGrpcCoroutineImplBase as a suspend function value from TestRequest to
 * TestResponse. Its arity 2 is the request plus the Continuation that the descriptor shows for a
 * suspending method.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.test, used when binding the service.
private class TestFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "test", "test(Lcom/intellij/platform/ijent/impl/proto/TestRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.TestRequest) -> com.intellij.platform.ijent.impl.proto.TestResponse {
  /**
   * Forwards the request to the receiver after casting it to the service type.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.TestRequest): com.intellij.platform.ijent.impl.proto.TestResponse = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).test(p1)
}
