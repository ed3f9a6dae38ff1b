package com.intellij.platform.ijent.impl.proto

/**
 * A suspend unary handler that passes each UnwatchRequest straight to base.unwatch.
 */
internal class UnwatchFunction(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (UnwatchRequest) -> UnwatchResult {
  override suspend fun invoke(request: UnwatchRequest): UnwatchResult {
    return base.unwatch(request)
  }
}
