/*
 * Lets forwardLocalPort be called as a function from the client request flow to the response flow,
 * casting the Any receiver on each call.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class ForwardLocalPortFunctionReference(private val receiver: Any) :
  (Flow<ClientRequest>) -> Flow<ClientResponse> {
  override fun invoke(p1: Flow<ClientRequest>): Flow<ClientResponse> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).forwardLocalPort(p1)
  }
}
