package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

import kotlinx.coroutines.flow.Flow

/**
 * Arity is 1 and there is no Continuation because walkDirectory is not suspend. It returns a Flow
 * of batch messages that is collected later.
 */
internal class WalkDirectoryFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  1,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "walkDirectory",
  "walkDirectory(Lcom/intellij/platform/ijent/impl/proto/WalkDirectoryRequest;)Lkotlinx/coroutines/flow/Flow;",
  0
), (WalkDirectoryRequest) -> Flow<WalkDirectoryBatchMessage> {
  override fun invoke(p0: WalkDirectoryRequest): Flow<WalkDirectoryBatchMessage> =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).walkDirectory(p0)
}
