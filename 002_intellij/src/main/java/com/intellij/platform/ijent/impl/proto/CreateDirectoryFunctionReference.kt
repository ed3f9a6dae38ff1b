/*
 * Turns createDirectory on the service base into a suspend function of CreateDirectoryRequest,
 * with reflective metadata that names that method.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The signature string gives the method's JVM form: the request, then a Continuation, returning
 * Object.
 */
internal class CreateDirectoryFunctionReference(receiver: Any?) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "createDirectory",
  "createDirectory(Lcom/intellij/platform/ijent/impl/proto/CreateDirectoryRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (CreateDirectoryRequest) -> CreateDirectoryResponse {
  override suspend fun invoke(p0: CreateDirectoryRequest): CreateDirectoryResponse =
    (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).createDirectory(p0)
}
