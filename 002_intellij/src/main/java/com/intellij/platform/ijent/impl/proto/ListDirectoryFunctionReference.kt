package com.intellij.platform.ijent.impl.proto

/**
 * ListDirectoryWithAttrsFunction shares this request type, but this one calls listDirectory, not listDirectoryWithAttrs.
 */
internal class ListDirectoryFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (ListDirectoryRequest) -> ListDirectoryResponse {
  override suspend fun invoke(request: ListDirectoryRequest): ListDirectoryResponse {
    return base.listDirectory(request)
  }
}
