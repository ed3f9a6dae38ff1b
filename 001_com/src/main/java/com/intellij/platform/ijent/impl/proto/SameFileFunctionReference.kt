/*
 * Wraps a receiver as a suspend function taking SameFileRequest and forwards each call to its
 * sameFile. The declared arity is 2 because the JVM signature has a Continuation.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to IjentGrpcCoroutineImplBase.sameFile.
internal class SameFileFunctionReference(
  receiver: Any?,
) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "sameFile", "sameFile(Lcom/intellij/platform/ijent/impl/proto/SameFileRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (SameFileRequest) -> SameFileResponse {
  /**
   * The constructor accepts Any?, so the cast here is the first type check on the receiver.
   */
  override suspend operator fun invoke(p1: SameFileRequest): SameFileResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).sameFile(p1)
  }
}
