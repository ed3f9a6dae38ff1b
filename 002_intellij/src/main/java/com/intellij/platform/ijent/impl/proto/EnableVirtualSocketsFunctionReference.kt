/*
 * Wraps enableVirtualSockets of the service base, cast from the Any receiver, as a suspend
 * function that returns its response.
 */
package com.intellij.platform.ijent.impl.proto

internal class EnableVirtualSocketsFunctionReference(private val receiver: Any) :
  suspend (Nothing) -> EnableVirtualSocketsResponse {
  override suspend fun invoke(p1: Nothing): EnableVirtualSocketsResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).enableVirtualSockets(p1)
  }
}
