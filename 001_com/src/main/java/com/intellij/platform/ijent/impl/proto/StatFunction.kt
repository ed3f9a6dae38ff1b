/*
 * Exposes stat on the service base as a suspend function value that forwards the request
 * unchanged.
 */
package com.intellij.platform.ijent.impl.proto

private class StatFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (StatRequest) -> StatResult) {
  override suspend fun invoke(p1: StatRequest): StatResult {
    return receiver.stat(p1)
  }
}
