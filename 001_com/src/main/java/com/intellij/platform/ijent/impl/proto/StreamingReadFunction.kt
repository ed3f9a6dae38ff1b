/*
 * Returns the service's flow of chunks for one read request. The invoke call does not suspend;
 * collecting the returned flow does.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

class StreamingReadFunction(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) {
    operator fun invoke(request: StreamingReadRequest): Flow<StreamingReadChunk> {
        return receiver.streamingRead(request)
    }
}
