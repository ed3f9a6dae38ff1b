/*
 * Lets forwardRemotePort be called as a function from the server request flow to the response
 * flow, casting the Any receiver on each call.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class ForwardRemotePortFunctionReference(private val receiver: Any) :
  (Flow<ServerRequest>) -> Flow<ServerResponse> {
  override fun invoke(p1: Flow<ServerRequest>): Flow<ServerResponse> {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).forwardRemotePort(p1)
  }
}
