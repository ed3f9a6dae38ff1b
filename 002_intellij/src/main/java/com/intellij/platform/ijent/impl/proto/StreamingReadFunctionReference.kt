package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

/**
 * The receiver is held as Any, so a receiver of any other type only fails when invoked.
 */
internal class StreamingReadFunctionReference(private val receiver: Any) :
  (StreamingReadRequest) -> Flow<StreamingReadChunk> {
  override fun invoke(p1: StreamingReadRequest): Flow<StreamingReadChunk> {
    // The cast throws ClassCastException unless the receiver is an IjentGrpcCoroutineImplBase; it
    // runs before any collection.
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).streamingRead(p1)
  }
}
