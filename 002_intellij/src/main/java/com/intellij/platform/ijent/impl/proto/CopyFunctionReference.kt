/*
 * Exposes the service base's copy as a suspend function of CopyRequest that carries its name and
 * JVM signature for reflection.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CopyFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "copy",
  "copy(Lcom/intellij/platform/ijent/impl/proto/CopyRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (CopyRequest) -> CopyResponse {
  /**
   * Returns whatever copy returns, and exceptions thrown by copy propagate to the caller.
   */
  override suspend fun invoke(p0: CopyRequest): CopyResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).copy(p0)
}
