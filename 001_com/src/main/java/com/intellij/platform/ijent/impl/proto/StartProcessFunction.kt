/*
 * Hands an outgoing flow of process messages to the service and returns its flow of replies. The
 * invoke call itself does not suspend.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

class StartProcessFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    operator fun invoke(request: Flow<MessageToProcess>): Flow<MessageFromProcess> {
        return receiver.startProcess(request)
    }
}
