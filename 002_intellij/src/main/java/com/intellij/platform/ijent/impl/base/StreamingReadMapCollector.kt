/*
 * Maps each streamed read chunk from the gRPC response to one StreamingReadResult for the fixed
 * path and forwards it downstream. Data arrives either inline as bytes or as a special id whose
 * payload is pulled through the delegate's special request processor. Error cases become typed
 * error results that carry the read path.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.impl.base.fs.StreamingReadResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.impl.proto.StreamingReadChunk

import java.nio.ByteBuffer

import kotlinx.coroutines.flow.FlowCollector

internal class StreamingReadMapCollector(
  private val collector: FlowCollector<StreamingReadResult>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
  private val path: EelPath,
) : FlowCollector<StreamingReadChunk> {
  override suspend fun emit(chunk: StreamingReadChunk) {
    val result: StreamingReadResult = when (chunk.resultCase) {
      // A chunk with no result is treated as a protocol violation and throws, which ends the
      // collection.
      StreamingReadChunk.ResultCase.RESULT_NOT_SET, null -> error("Result case is not set: $chunk")
      StreamingReadChunk.ResultCase.CHUNK -> StreamingReadResultImpl.Ok(chunk.chunk.asReadOnlyByteBuffer())
      StreamingReadChunk.ResultCase.SPECIAL_ID -> {
        val processor = requireNotNull(delegate.ijentSpecialRequestProcessor) { "Special request processor was permitted earlier" }
        // Capacity comes from the chunk's announced size before the processor writes into the
        // buffer.
        val byteBuffer = ByteBuffer.allocate(chunk.chunkSize.toInt())
        processor.receiveSpecial(chunk.specialId, byteBuffer)
        // flip sets the limit to the bytes written and the position to zero, so readers see just
        // the received data and not an empty remainder.
        byteBuffer.flip()
        StreamingReadResultImpl.Ok(byteBuffer)
      }
      StreamingReadChunk.ResultCase.ERROR_DOES_NOT_EXIST ->
        StreamingReadResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Target path does not exist"))
      StreamingReadChunk.ResultCase.ERROR_NOT_FILE ->
        StreamingReadResultImpl.Error(EelFsResultImpl.NotFile(path, "Target path is not a file"))
      StreamingReadChunk.ResultCase.ERROR_PERMISSION_DENIED ->
        StreamingReadResultImpl.Error(EelFsResultImpl.PermissionDenied(path, "Permissions denied"))
      StreamingReadChunk.ResultCase.OTHER ->
        StreamingReadResultImpl.Error(EelFsResultImpl.Other(path, chunk.other))

    }
    collector.emit(result)
  }
}
