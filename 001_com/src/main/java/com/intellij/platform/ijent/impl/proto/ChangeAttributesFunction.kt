/*
 * Wraps changeAttributes of the service base as a suspend function object that forwards each
 * request unchanged.
 */
package com.intellij.platform.ijent.impl.proto

private class ChangeAttributesFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (ChangeAttributesRequest) -> ChangeAttributesResponse) {
  override suspend fun invoke(p1: ChangeAttributesRequest): ChangeAttributesResponse {
    return receiver.changeAttributes(p1)
  }
}
