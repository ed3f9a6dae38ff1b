/*
 * Converts each protobuf read chunk for one path into a read result and forwards it to the wrapped
 * collector, one result per chunk, in arrival order. Inline chunks become Ok results over
 * read-only views of their bytes. Error cases become Error results tagged with the path. Special
 * chunks are pulled through the delegate's special request processor into a newly allocated
 * buffer.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.impl.base.fs.StreamingReadResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.impl.proto.StreamingReadChunk
import kotlinx.coroutines.flow.FlowCollector
import java.nio.ByteBuffer

/**
 * Maps [StreamingReadChunk]s to [StreamingReadResult]s,
 * reading special chunks through the special request processor
 */
internal class StreamingReadCollector(
  private val collector: FlowCollector<StreamingReadResult>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
  private val path: EelPath,
) : FlowCollector<StreamingReadChunk> {
  override suspend fun emit(value: StreamingReadChunk) {
    collector.emit(
      when (value.resultCase) {
        StreamingReadChunk.ResultCase.SPECIAL_ID -> {
          // A special chunk arriving while the delegate has no processor throws
          // IllegalArgumentException rather than emitting anything.
          val processor = requireNotNull(delegate.ijentSpecialRequestProcessor) {
            "Special request processor was permitted earlier"
          }

          // Capacity is chunkSize truncated to Int, so a chunkSize of 4096 gives a 4096-byte
          // buffer that receiveSpecial writes into.
          val buff = ByteBuffer.allocate(value.chunkSize.toInt())
          processor.receiveSpecial(
            value.specialId,
            buff
          )
          // Flipping makes the buffer readable: limit becomes the written position and position
          // becomes zero. Without it, readers would start after the received bytes.
          buff.flip()

          StreamingReadResultImpl.Ok(buff)
        }

        StreamingReadChunk.ResultCase.CHUNK -> StreamingReadResultImpl.Ok(
          value.chunk.asReadOnlyByteBuffer()
        )
        StreamingReadChunk.ResultCase.ERROR_NOT_FILE -> StreamingReadResultImpl.Error(
          EelFsResultImpl.NotFile(path, "Target path is not a file")
        )
        StreamingReadChunk.ResultCase.ERROR_DOES_NOT_EXIST -> StreamingReadResultImpl.Error(
          EelFsResultImpl.DoesNotExist(path, "Target path does not exist")
        )

        StreamingReadChunk.ResultCase.ERROR_PERMISSION_DENIED -> StreamingReadResultImpl.Error(
          EelFsResultImpl.PermissionDenied(path, "Permissions denied")
        )
        StreamingReadChunk.ResultCase.OTHER -> StreamingReadResultImpl.Error(
          EelFsResultImpl.Other(path, value.other)
        )
        // A missing result case is treated as a malformed message, and throwing ends collection.
        StreamingReadChunk.ResultCase.RESULT_NOT_SET, null -> error("Result case is not set: $value")
      }
    )
  }
}
