/*
 * Wraps a receiver as a suspend function taking CloseClientStreamRequest and forwards each call to
 * its closeClientStream. The declared arity is 2 because the JVM signature carries a trailing
 * Continuation.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to IjentGrpcCoroutineImplBase.closeClientStream.
internal class CloseClientStreamFunctionReference(
  receiver: Any?,
) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "closeClientStream", "closeClientStream(Lcom/intellij/platform/ijent/impl/proto/CloseClientStreamRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (CloseClientStreamRequest) -> com.intellij.platform.ijent.impl.proto.Nothing {
  /**
   * The result type is qualified to mean the proto package's Nothing message, an ordinary value
   * that is returned here. It is not kotlin.Nothing, which can never return.
   */
  override suspend operator fun invoke(p1: CloseClientStreamRequest): com.intellij.platform.ijent.impl.proto.Nothing {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).closeClientStream(p1)
  }
}
