/*
 * Passes a flow of write messages to the service and returns its flow of responses. The invoke
 * call itself does not suspend.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

class StreamingWriteFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    operator fun invoke(request: Flow<StreamingWriteMessage>): Flow<StreamingWriteResponse> {
        return receiver.streamingWrite(request)
    }
}
