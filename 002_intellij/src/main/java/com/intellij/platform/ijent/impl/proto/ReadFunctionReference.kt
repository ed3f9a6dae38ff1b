package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 means ReadRequest plus a hidden Continuation. The descriptor string must name read's
 * exact parameter types for the reference to stay consistent.
 */
internal class ReadFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "read",
  "read(Lcom/intellij/platform/ijent/impl/proto/ReadRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (ReadRequest) -> ReadResponse {
  override suspend fun invoke(p0: ReadRequest): ReadResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).read(p0)
}
