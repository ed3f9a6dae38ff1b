/*
 * Wraps a receiver as a suspend function from AcknowledgeStreamRequest to
 * AcknowledgeStreamResponse. FunctionReferenceImpl holds the reflection details: arity 2 because
 * the JVM signature adds a Continuation, plus the owner class, name and flags. Each call forwards
 * to the receiver's acknowledgeStream.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to IjentGrpcCoroutineImplBase.acknowledgeStream.
internal class AcknowledgeStreamFunctionReference(
  receiver: Any?,
) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "acknowledgeStream", "acknowledgeStream(Lcom/intellij/platform/ijent/impl/proto/AcknowledgeStreamRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (AcknowledgeStreamRequest) -> AcknowledgeStreamResponse {
  override suspend operator fun invoke(p1: AcknowledgeStreamRequest): AcknowledgeStreamResponse {
    // The constructor accepts Any?, so a receiver of the wrong type or null is not rejected until
    // this cast fails on the first call.
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).acknowledgeStream(p1)
  }
}
