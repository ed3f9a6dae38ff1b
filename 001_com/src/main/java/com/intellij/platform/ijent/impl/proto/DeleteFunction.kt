/*
 * Delegates the suspend function call to the service base's delete, returning its response
 * unchanged.
 */
package com.intellij.platform.ijent.impl.proto

private class DeleteFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (DeleteRequest) -> DeleteResponse) {
  override suspend fun invoke(p1: DeleteRequest): DeleteResponse {
    return receiver.delete(p1)
  }
}
