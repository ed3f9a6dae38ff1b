package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MoveEntryFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "moveEntry",
  "moveEntry(Lcom/intellij/platform/ijent/impl/proto/MoveRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (MoveRequest) -> MoveResponse {
  /**
   * The receiver is cast on every call rather than stored typed. A non-service receiver fails
   * here, not at construction.
   */
  override suspend fun invoke(p0: MoveRequest): MoveResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).moveEntry(p0)
}
