/*
 * Exposes fileStoreInfo of the service base as a suspend function of FileStoreRequest, with its
 * name, owner class and JVM signature for reflection.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class FileStoreInfoFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "fileStoreInfo",
  "fileStoreInfo(Lcom/intellij/platform/ijent/impl/proto/FileStoreRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (FileStoreRequest) -> FileStoreResponse {
  /**
   * A receiver that is null, or that is not the service base, fails this cast when invoked.
   */
  override suspend fun invoke(p0: FileStoreRequest): FileStoreResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).fileStoreInfo(p0)
}
