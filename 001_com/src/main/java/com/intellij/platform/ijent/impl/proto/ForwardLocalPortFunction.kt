/*
 * Makes one service instance's local port forwarding usable as a function from a flow of client
 * requests to a flow of client responses.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.Flow

// Bound reference to IjentGrpcCoroutineImplBase.forwardLocalPort.
internal class ForwardLocalPortFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java, "forwardLocalPort", "forwardLocalPort(Lkotlinx/coroutines/flow/Flow;)Lkotlinx/coroutines/flow/Flow;", 0),
        Function1<Flow<ClientRequest>, Flow<ClientResponse>> {
  /**
   * Invoke does not collect the request flow itself; it passes that flow to the receiver and
   * returns the receiver's response flow unchanged.
   */
  override fun invoke(p0: Flow<ClientRequest>): Flow<ClientResponse> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).forwardLocalPort(p0)
  }
}
