package com.intellij.platform.ijent.impl.proto

/**
 * Same request type as ListDirectoryFunctionReference, but this one routes to listDirectoryWithAttrs instead.
 */
internal class ListDirectoryWithAttrsFunction(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (ListDirectoryRequest) -> ListDirectoryResponse {
  override suspend fun invoke(request: ListDirectoryRequest): ListDirectoryResponse {
    return base.listDirectoryWithAttrs(request)
  }
}
