/*
 * Forwards an interrupt request for a Pid to the service; the Nothing return type means the call
 * only ends by throwing.
 */
package com.intellij.platform.ijent.impl.proto

class InterruptProcessFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: Pid): Nothing {
        return receiver.interruptProcess(request)
    }
}
