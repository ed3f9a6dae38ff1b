package com.intellij.platform.ijent.impl.proto

internal class ResizePtyFunctionReference(private val receiver: Any) :
  suspend (ResizePtyRequest) -> ResizePtyResponse {
  /**
   * Suspends for resizePty; a receiver that is not IjentGrpcCoroutineImplBase fails here with
   * ClassCastException.
   */
  override suspend fun invoke(p1: ResizePtyRequest): ResizePtyResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).resizePty(p1)
  }
}
