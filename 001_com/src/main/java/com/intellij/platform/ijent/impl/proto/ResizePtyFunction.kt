/*
 * Passes a ResizePtyRequest to the service and returns its ResizePtyResponse unchanged.
 */
package com.intellij.platform.ijent.impl.proto

class ResizePtyFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: ResizePtyRequest): ResizePtyResponse {
        return receiver.resizePty(request)
    }
}
