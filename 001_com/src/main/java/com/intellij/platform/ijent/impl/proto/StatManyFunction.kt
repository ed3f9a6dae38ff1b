/*
 * Wraps statMany of the service base as a suspend function, returning its response as is.
 */
package com.intellij.platform.ijent.impl.proto

private class StatManyFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (StatManyRequest) -> StatManyResponse) {
  override suspend fun invoke(p1: StatManyRequest): StatManyResponse {
    return receiver.statMany(p1)
  }
}
