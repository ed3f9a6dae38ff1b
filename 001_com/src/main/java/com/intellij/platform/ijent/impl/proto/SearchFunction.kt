/*
 * Turns the streaming search call into a non-suspending function that maps a flow of search
 * requests to a flow of batches.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

private class SearchFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : Function1<Flow<SearchRequest>, Flow<SearchBatch>> {
  override fun invoke(p1: Flow<SearchRequest>): Flow<SearchBatch> {
    return receiver.search(p1)
  }
}
