/*
 * Lets one service instance's suspending unix-socket enabling call be passed around as a suspend
 * function value of one argument.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.enableUnixSockets.
internal class EnableUnixSocketsFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "enableUnixSockets", "enableUnixSockets(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (Nothing) -> EnableUnixSocketsResponse {
  /**
   * As the signature string shows, Nothing here is this package's own message type, not Kotlin's
   * bottom type, so callers must pass an actual instance.
   */
  override suspend fun invoke(p0: Nothing): EnableUnixSocketsResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).enableUnixSockets(p0)
  }
}
