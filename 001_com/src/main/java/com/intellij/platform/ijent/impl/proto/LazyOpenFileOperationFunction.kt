/*
 * Exposes the service's lazy open-file operation as a callable object that passes the request
 * straight through to the receiver.
 */
package com.intellij.platform.ijent.impl.proto

class LazyOpenFileOperationFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: LazyOpenFileOperationRequest): LazyOpenFileOperationResponse {
        return receiver.lazyOpenFileOperation(request)
    }
}
