/*
 * Turns a flow of streaming-read chunks into a flow of StreamingReadResult values by handing each
 * chunk to a StreamingReadMapCollector, which also receives the delegate and path.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.impl.proto.StreamingReadChunk
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamingReadFlow(
  private val source: Flow<StreamingReadChunk>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
  private val path: EelPath,
) : Flow<StreamingReadResult> {
  override suspend fun collect(collector: FlowCollector<StreamingReadResult>) {
    // Each collect call builds a new mapping collector and collects the source again, so no
    // collector state carries over between collections.
    source.collect(StreamingReadMapCollector(collector, delegate, path))
  }

}
