/*
 * Turns createTemporaryEntry of the service base into a suspend function, casting the Any receiver
 * to that base on every call.
 */
package com.intellij.platform.ijent.impl.proto

internal class CreateTemporaryEntryFunctionReference(private val receiver: Any) :
  suspend (CreateTemporaryEntryRequest) -> CreateTemporaryEntryResponse {
  override suspend fun invoke(p1: CreateTemporaryEntryRequest): CreateTemporaryEntryResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).createTemporaryEntry(p1)
  }
}
