/*
 * Wraps enableUnixSockets of the service base, cast from the Any receiver, as a suspend function
 * that returns its response.
 */
package com.intellij.platform.ijent.impl.proto

internal class EnableUnixSocketsFunctionReference(private val receiver: Any) :
  suspend (Nothing) -> EnableUnixSocketsResponse {
  override suspend fun invoke(p1: Nothing): EnableUnixSocketsResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).enableUnixSockets(p1)
  }
}
