/*
 * Wraps fileStoreInfo of the service base as a suspend function from a file store request to its
 * response.
 */
package com.intellij.platform.ijent.impl.proto

private class FileStoreInfoFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (FileStoreRequest) -> FileStoreResponse) {
  override suspend fun invoke(p1: FileStoreRequest): FileStoreResponse {
    return receiver.fileStoreInfo(p1)
  }
}
