/*
 * Wraps the gRPC service base as a suspend function: each call forwards the request to
 * acknowledgeStream and returns its response.
 */
package com.intellij.platform.ijent.impl.proto

internal class AcknowledgeStreamFunction(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (AcknowledgeStreamRequest) -> AcknowledgeStreamResponse {
  override suspend fun invoke(request: AcknowledgeStreamRequest): AcknowledgeStreamResponse {
    return base.acknowledgeStream(request)
  }
}
