package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

import kotlinx.coroutines.flow.Flow

internal class PrefetchDirectoriesFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  1,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "prefetchDirectories",
  "prefetchDirectories(Lcom/intellij/platform/ijent/impl/proto/PrefetchDirectoriesRequest;)Lkotlinx/coroutines/flow/Flow;",
  0
), (PrefetchDirectoriesRequest) -> Flow<WalkDirectoryBatchMessage> {
  /**
   * This is not suspend, so the Flow is returned at once and work starts only when it is
   * collected. It shares its batch message type with walkDirectory.
   */
  override fun invoke(p0: PrefetchDirectoriesRequest): Flow<WalkDirectoryBatchMessage> =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).prefetchDirectories(p0)
}
