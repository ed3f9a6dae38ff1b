/*
 * Forwards a single write request to the service, suspending until the receiver's WriteResponse is
 * returned.
 */
package com.intellij.platform.ijent.impl.proto

class WriteFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: WriteRequest): WriteResponse {
        return receiver.write(request)
    }
}
