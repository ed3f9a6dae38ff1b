/*
 * Adapts the flow-in, flow-out prefetchDirectories call into a plain, non-suspending function from
 * a request flow to a flow of walk batch messages.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

private class PrefetchDirectoriesFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : Function1<Flow<PrefetchDirectoriesRequest>, Flow<WalkDirectoryBatchMessage>> {
  override fun invoke(p1: Flow<PrefetchDirectoriesRequest>): Flow<WalkDirectoryBatchMessage> {
    return receiver.prefetchDirectories(p1)
  }
}
