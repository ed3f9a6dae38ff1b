/*
 * Forwards a suspend function call to moveEntry on the service base and returns its response.
 */
package com.intellij.platform.ijent.impl.proto

private class MoveEntryFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (MoveRequest) -> MoveResponse) {
  override suspend fun invoke(p1: MoveRequest): MoveResponse {
    return receiver.moveEntry(p1)
  }
}
