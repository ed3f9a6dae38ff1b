package com.intellij.platform.ijent.impl.proto

/**
 * A suspend unary handler that passes each SameFileRequest straight to base.sameFile.
 */
internal class SameFileFunction(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (SameFileRequest) -> SameFileResponse {
  override suspend fun invoke(request: SameFileRequest): SameFileResponse {
    return base.sameFile(request)
  }
}
