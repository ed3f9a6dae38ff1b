/*
 * Forwards a seek request to the service, suspending until its single SeekResponse comes back.
 */
package com.intellij.platform.ijent.impl.proto

class SeekFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: SeekRequest): SeekResponse {
        return receiver.seek(request)
    }
}
