/*
 * Wraps createSymbolicLink of the service base in a suspend function type, so the call can be held
 * as an ordinary function value.
 */
package com.intellij.platform.ijent.impl.proto

private class CreateSymbolicLinkFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (CreateSymbolicLinkRequest) -> CreateSymbolicLinkResponse) {
  override suspend fun invoke(p1: CreateSymbolicLinkRequest): CreateSymbolicLinkResponse {
    return receiver.createSymbolicLink(p1)
  }
}
