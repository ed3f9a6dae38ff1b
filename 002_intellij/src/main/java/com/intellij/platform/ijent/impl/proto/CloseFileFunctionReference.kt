/*
 * Forwards each CloseFileRequest to the service base's closeFile and returns its response, as a
 * suspend function reference that can be inspected reflectively.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2: the request plus the Continuation that suspend methods take on the JVM.
 */
internal class CloseFileFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "closeFile",
  "closeFile(Lcom/intellij/platform/ijent/impl/proto/CloseFileRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (CloseFileRequest) -> CloseFileResponse {
  override suspend fun invoke(p0: CloseFileRequest): CloseFileResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).closeFile(p0)
}
