package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenFileFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "openFile",
  "openFile(Lcom/intellij/platform/ijent/impl/proto/OpenFileRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (OpenFileRequest) -> OpenFileResponse {
  /**
   * Delegates to openFile on the cast receiver. Any exception thrown by openFile passes straight
   * through, since this wrapper catches nothing.
   */
  override suspend fun invoke(p0: OpenFileRequest): OpenFileResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).openFile(p0)
}
