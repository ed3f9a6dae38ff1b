/*
 * Wraps a gRPC coroutine service so a close-file request can be called like a plain suspend
 * function.
 */
package com.intellij.platform.ijent.impl.proto

class CloseFileFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: CloseFileRequest): CloseFileResponse {
        return receiver.closeFile(request)
    }
}
