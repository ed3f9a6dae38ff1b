/*
 * Turns the service base into a suspend function that passes each WatchRequest to addWatchRoots
 * and returns its result.
 */
package com.intellij.platform.ijent.impl.proto

internal class AddWatchRootsFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (WatchRequest) -> WatchResult {
  override suspend fun invoke(request: WatchRequest): WatchResult {
    return base.addWatchRoots(request)
  }
}
