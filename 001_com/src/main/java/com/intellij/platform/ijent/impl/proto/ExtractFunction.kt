/*
 * Exposes extract on the service base as a suspend function object that forwards each request
 * directly.
 */
package com.intellij.platform.ijent.impl.proto

private class ExtractFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (ExtractRequest) -> ExtractResponse) {
  override suspend fun invoke(p1: ExtractRequest): ExtractResponse {
    return receiver.extract(p1)
  }
}
