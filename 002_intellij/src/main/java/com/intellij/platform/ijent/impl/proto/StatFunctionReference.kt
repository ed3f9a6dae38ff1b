package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class StatFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "stat",
  "stat(Lcom/intellij/platform/ijent/impl/proto/StatRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (StatRequest) -> StatResult {
  /**
   * The receiver is typed Any?, so this cast throws ClassCastException unless it is an
   * IjentGrpcCoroutineImplBase. That includes a null receiver.
   */
  override suspend fun invoke(p0: StatRequest): StatResult =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).stat(p0)
}
