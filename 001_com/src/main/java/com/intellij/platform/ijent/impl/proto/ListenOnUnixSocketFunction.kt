/*
 * Turns one service instance's unix-socket listening into a function from a flow of incoming
 * messages to a flow of outgoing ones.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.Flow

// Bound reference to IjentGrpcCoroutineImplBase.listenOnUnixSocket.
internal class ListenOnUnixSocketFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "listenOnUnixSocket", "listenOnUnixSocket(Lkotlinx/coroutines/flow/Flow;)Lkotlinx/coroutines/flow/Flow;", 0),
        Function1<Flow<ListenOnUnixSocketIn>, Flow<ListenOnUnixSocketOut>> {
  /**
   * Because the target returns a Flow instead of suspending, invoke is an ordinary call and the
   * function type is Function1.
   */
  override fun invoke(p0: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).listenOnUnixSocket(p0)
  }
}
