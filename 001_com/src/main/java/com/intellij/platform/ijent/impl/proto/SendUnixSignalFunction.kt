/*
 * Wraps one service instance's suspending unix-signal sending as a suspend function from a signal
 * request to this package's Nothing message.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.sendUnixSignal.
internal class SendUnixSignalFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "sendUnixSignal", "sendUnixSignal(Lcom/intellij/platform/ijent/impl/proto/UnixSignalRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (UnixSignalRequest) -> Nothing {
  /**
   * Nothing here resolves to the message type named in the signature, so the call returns a value
   * instead of never returning.
   */
  override suspend fun invoke(p0: UnixSignalRequest): Nothing {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).sendUnixSignal(p0)
  }
}
