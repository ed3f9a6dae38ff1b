/*
 * Turns getEnvVariables of one IjentGrpcCoroutineImplBase into a suspend function value from
 * GetEnvVariablesRequest to GetEnvVariablesResponse. The arity 2 and the descriptor ending in
 * Continuation and Object give the JVM shape of that suspending method, while the declared
 * function type keeps the typed request and response.
 */
package com.intellij.platform.ijent.impl.proto

// Bound reference to IjentGrpcCoroutineImplBase.getEnvVariables, used when binding the service.
private class GetEnvVariablesFunction(
  receiver: com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase
) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "getEnvVariables", "getEnvVariables(Lcom/intellij/platform/ijent/impl/proto/GetEnvVariablesRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest) -> com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse {
  /**
   * Delegates to the cast receiver; the request is passed through without checks.
   */
  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest): com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse = (receiver as com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).getEnvVariables(p1)
}
