/*
 * Makes one service instance's remote port forwarding usable as a function that maps a flow of
 * server requests to a flow of server responses.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.Flow

// Bound reference to IjentGrpcCoroutineImplBase.forwardRemotePort.
internal class ForwardRemotePortFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "forwardRemotePort", "forwardRemotePort(Lkotlinx/coroutines/flow/Flow;)Lkotlinx/coroutines/flow/Flow;", 0),
        Function1<Flow<ServerRequest>, Flow<ServerResponse>> {
  /**
   * Arity 1 matches the single Flow parameter, because this method does not suspend and so carries
   * no Continuation.
   */
  override fun invoke(p0: Flow<ServerRequest>): Flow<ServerResponse> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).forwardRemotePort(p0)
  }
}
