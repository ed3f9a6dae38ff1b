package com.intellij.platform.ijent.impl.proto

/**
 * Closure7 shares this request type, but this one calls listDirectory, not listDirectoryWithAttrs.
 */
internal class IjentGrpcGrpcIjentGrpcCoroutineImplBaseBindServiceClosure6(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (ListDirectoryRequest) -> ListDirectoryResponse {
  override suspend fun invoke(request: ListDirectoryRequest): ListDirectoryResponse {
    return base.listDirectory(request)
  }
}
