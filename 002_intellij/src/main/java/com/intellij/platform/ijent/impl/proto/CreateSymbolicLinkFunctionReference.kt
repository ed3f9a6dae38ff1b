/*
 * Binds createSymbolicLink of the service base as a suspend function of the request, carrying the
 * method's name and JVM signature for reflection.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CreateSymbolicLinkFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "createSymbolicLink",
  "createSymbolicLink(Lcom/intellij/platform/ijent/impl/proto/CreateSymbolicLinkRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (CreateSymbolicLinkRequest) -> CreateSymbolicLinkResponse {
  /**
   * The receiver is cast on each call, so a null receiver, or one of another type, throws here.
   */
  override suspend fun invoke(p0: CreateSymbolicLinkRequest): CreateSymbolicLinkResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).createSymbolicLink(p0)
}
