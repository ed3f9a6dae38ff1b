/*
 * Exposes the service base's copy call as a suspend function value that forwards its request.
 */
package com.intellij.platform.ijent.impl.proto

private class CopyFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (CopyRequest) -> CopyResponse) {
  override suspend fun invoke(p1: CopyRequest): CopyResponse {
    return receiver.copy(p1)
  }
}
