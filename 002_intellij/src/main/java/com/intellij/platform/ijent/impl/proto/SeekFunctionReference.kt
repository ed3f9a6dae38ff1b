package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SeekFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "seek",
  "seek(Lcom/intellij/platform/ijent/impl/proto/SeekRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (SeekRequest) -> SeekResponse {
  /**
   * The cast runs on each invocation. A receiver that is not an IjentGrpcCoroutineImplBase,
   * including null, throws before seek is called.
   */
  override suspend fun invoke(p0: SeekRequest): SeekResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).seek(p0)
}
