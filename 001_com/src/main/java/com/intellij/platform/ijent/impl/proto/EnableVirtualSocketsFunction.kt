/*
 * Exposes one service instance's suspending virtual-socket enabling call as a suspend function
 * value taking a single request.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspending IjentGrpcCoroutineImplBase.enableVirtualSockets.
internal class EnableVirtualSocketsFunction(receiver: Any?) : FunctionReferenceImpl(2, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "enableVirtualSockets", "enableVirtualSockets(Lcom/intellij/platform/ijent/impl/proto/Nothing;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        suspend (Nothing) -> EnableVirtualSocketsResponse {
  /**
   * The arity of 2 given above counts the Continuation that the signature lists after the request,
   * although invoke declares only one parameter.
   */
  override suspend fun invoke(p0: Nothing): EnableVirtualSocketsResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).enableVirtualSockets(p0)
  }
}
