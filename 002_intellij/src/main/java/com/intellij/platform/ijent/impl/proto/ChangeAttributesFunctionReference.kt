/*
 * Wraps changeAttributes of the service base as a suspend function that also carries the method's
 * name, owner class and JVM signature for reflection.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChangeAttributesFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "changeAttributes",
  "changeAttributes(Lcom/intellij/platform/ijent/impl/proto/ChangeAttributesRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (ChangeAttributesRequest) -> ChangeAttributesResponse {
  /**
   * The receiver is nullable here, so a null receiver, or one that is not the service base, fails
   * this cast when invoked.
   */
  override suspend fun invoke(p0: ChangeAttributesRequest): ChangeAttributesResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).changeAttributes(p0)
}
