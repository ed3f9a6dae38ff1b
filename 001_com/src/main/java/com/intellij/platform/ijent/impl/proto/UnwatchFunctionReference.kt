/*
 * Wraps a receiver as a suspend function from UnwatchRequest to UnwatchResult that forwards to its
 * unwatch. The arity of 2 includes the trailing Continuation.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to IjentGrpcCoroutineImplBase.unwatch.
internal class UnwatchFunctionReference(
  receiver: Any?,
) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "unwatch", "unwatch(Lcom/intellij/platform/ijent/impl/proto/UnwatchRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (UnwatchRequest) -> UnwatchResult {
  /**
   * The receiver is cast on each call, so a receiver that is mistyped or null fails only here.
   */
  override suspend operator fun invoke(p1: UnwatchRequest): UnwatchResult {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).unwatch(p1)
  }
}
