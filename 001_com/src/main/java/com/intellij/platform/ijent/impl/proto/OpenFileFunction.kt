/*
 * Turns the service's openFile call into a suspend function object that takes and returns the same
 * message types.
 */
package com.intellij.platform.ijent.impl.proto

class OpenFileFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: OpenFileRequest): OpenFileResponse {
        return receiver.openFile(request)
    }
}
