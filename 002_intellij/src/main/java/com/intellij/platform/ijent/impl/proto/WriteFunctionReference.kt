package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * write is suspend, so the descriptor takes a Continuation and returns Object. The arity of 2
 * counts the WriteRequest and that Continuation.
 */
internal class WriteFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "write",
  "write(Lcom/intellij/platform/ijent/impl/proto/WriteRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (WriteRequest) -> WriteResponse {
  override suspend fun invoke(p0: WriteRequest): WriteResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).write(p0)
}
