/*
 * Lets callers invoke the service's temporary-entry creation directly, getting back whatever
 * response the receiver produces.
 */
package com.intellij.platform.ijent.impl.proto

class CreateTemporaryEntryFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: CreateTemporaryEntryRequest): CreateTemporaryEntryResponse {
        return receiver.createTemporaryEntry(request)
    }
}
