/*
 * Turns createDirectory on the service base into a suspend function object, passing the request
 * and response through.
 */
package com.intellij.platform.ijent.impl.proto

private class CreateDirectoryFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (CreateDirectoryRequest) -> CreateDirectoryResponse) {
  override suspend fun invoke(p1: CreateDirectoryRequest): CreateDirectoryResponse {
    return receiver.createDirectory(p1)
  }
}
