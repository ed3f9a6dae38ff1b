/*
 * Forwards a truncate request to the service and returns its TruncateResponse as it is.
 */
package com.intellij.platform.ijent.impl.proto

class TruncateFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: TruncateRequest): TruncateResponse {
        return receiver.truncate(request)
    }
}
