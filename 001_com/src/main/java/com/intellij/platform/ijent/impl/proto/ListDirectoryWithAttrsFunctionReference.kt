/*
 * Wraps a receiver as a plain one-argument function that forwards to its listDirectoryWithAttrs.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to IjentGrpcCoroutineImplBase.listDirectoryWithAttrs.
internal class ListDirectoryWithAttrsFunctionReference(
  receiver: Any?,
) : FunctionReferenceImpl(1, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "listDirectoryWithAttrs", "listDirectoryWithAttrs(Lcom/intellij/platform/ijent/impl/proto/ListDirectoryRequest;)Lkotlinx/coroutines/flow/Flow;", 0), Function1<ListDirectoryRequest, Flow<ListDirectoryResponse>> {
  /**
   * This call is not suspend, which is why the arity is 1 and the signature has no Continuation.
   * It only hands back the Flow, so no listing work has to happen until that Flow is collected.
   */
  override operator fun invoke(p1: ListDirectoryRequest): Flow<ListDirectoryResponse> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).listDirectoryWithAttrs(p1)
  }
}
