package com.intellij.platform.ijent.impl.proto

internal class TruncateFunctionReference(private val receiver: Any) :
  suspend (TruncateRequest) -> TruncateResponse {
  /**
   * Suspends until truncate completes; a receiver of the wrong type throws ClassCastException
   * here.
   */
  override suspend fun invoke(p1: TruncateRequest): TruncateResponse {
    return (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase).truncate(p1)
  }
}
