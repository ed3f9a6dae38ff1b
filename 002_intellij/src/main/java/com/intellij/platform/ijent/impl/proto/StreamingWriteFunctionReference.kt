package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

import kotlinx.coroutines.flow.Flow

/**
 * Arity is 1 because streamingWrite maps a whole Flow of messages to a Flow of responses without
 * suspending. The descriptor erases both generic types.
 */
internal class StreamingWriteFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  1,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "streamingWrite",
  "streamingWrite(Lkotlinx/coroutines/flow/Flow;)Lkotlinx/coroutines/flow/Flow;",
  0
), (Flow<StreamingWriteMessage>) -> Flow<StreamingWriteResponse> {
  override fun invoke(p0: Flow<StreamingWriteMessage>): Flow<StreamingWriteResponse> =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).streamingWrite(p0)
}
