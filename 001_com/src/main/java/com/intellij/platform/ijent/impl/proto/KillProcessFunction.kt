/*
 * Forwards a kill request for a Pid to the service; because it returns Nothing, the call can only
 * complete exceptionally.
 */
package com.intellij.platform.ijent.impl.proto

class KillProcessFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    suspend operator fun invoke(request: Pid): Nothing {
        return receiver.killProcess(request)
    }
}
