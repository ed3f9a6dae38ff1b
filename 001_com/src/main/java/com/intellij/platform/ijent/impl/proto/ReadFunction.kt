/*
 * Invokes the service's read call, suspending until the receiver returns a single ReadResponse.
 */
package com.intellij.platform.ijent.impl.proto

class ReadFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: ReadRequest): ReadResponse {
        return receiver.read(request)
    }
}
