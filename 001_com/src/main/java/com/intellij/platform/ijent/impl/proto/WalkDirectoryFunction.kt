/*
 * Adapts walkDirectory on the service base into a non-suspending function that takes one request
 * and returns a flow of batch messages.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

private class WalkDirectoryFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : Function1<WalkDirectoryRequest, Flow<WalkDirectoryBatchMessage>> {
  override fun invoke(p1: WalkDirectoryRequest): Flow<WalkDirectoryBatchMessage> {
    return receiver.walkDirectory(p1)
  }
}
