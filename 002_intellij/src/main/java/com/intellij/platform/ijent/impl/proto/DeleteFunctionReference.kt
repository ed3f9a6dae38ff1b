/*
 * Binds delete of the service base as a suspend function of DeleteRequest that also describes its
 * target for reflection.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 is the request plus the Continuation.
 */
internal class DeleteFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "delete",
  "delete(Lcom/intellij/platform/ijent/impl/proto/DeleteRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (DeleteRequest) -> DeleteResponse {
  override suspend fun invoke(p0: DeleteRequest): DeleteResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).delete(p0)
}
