/*
 * Flattens a gRPC stream of batched directory-walk messages into one result per entry, serving as
 * the body of a flow builder that receives the downstream collector. Each batch carries a
 * directory path and its entries; child paths are built from that path, and each entry becomes
 * either a converted entry result or an error result. A message reporting a failure for a whole
 * directory becomes a single error result. Stream status failures are logged and then rethrown.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.impl.base.fs.WalkDirectoryEntryResultImpl
import com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry
import com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage
import com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryError
import com.intellij.platform.ijent.impl.proto.WalkDirectoryError
import io.grpc.StatusException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Unpacks the batched walkDirectory stream and emits one result per directory entry or error.
 */
internal class WalkDirectoryBatchUnpacker(
  private val batchStream: Flow<WalkDirectoryBatchMessage>,
  private val delegate: GrpcIjentFileSystemApiDelegate,
  private val options: EelFileSystemApi.WalkDirectoryOptions,
) : suspend (FlowCollector<WalkDirectoryEntryResult>) -> Unit {
  /**
   * Results are emitted in stream order, batch by batch and entry by entry, so downstream sees
   * them in the order the server sent them.
   */
  override suspend fun invoke(collector: FlowCollector<WalkDirectoryEntryResult>) {
    try {
      batchStream.collect { batch ->
        when (batch.payloadCase) {
          WalkDirectoryBatchMessage.PayloadCase.BATCH -> {
            // The directory path is resolved once per batch because entry names are relative to
            // it; for example, directory "/a" with entry "b" yields "/a/b".
            val directoryPath = delegate.asIjentRemotePath(batch.batch.directoryPath)
            for (entry in batch.batch.entriesList) {
              val remotePath = directoryPath.getChild(entry.name)

              when (entry.resultCase) {
                WalkDirectoryBatchEntry.ResultCase.ENTRY -> {
                  val result = delegate.convertWalkDirectoryEntry(entry.entry, remotePath, options)
                  collector.emit(result)
                }

                WalkDirectoryBatchEntry.ResultCase.ERROR -> {
                  // An entry error whose type is not set still yields a generic Other result, so
                  // one malformed entry does not end the walk.
                  val error = when (entry.error.errorTypeCase) {
                    WalkDirectoryEntryError.ErrorTypeCase.PERMISSION_DENIED -> EelFsResultImpl.PermissionDenied(remotePath, "Permission denied")
                    WalkDirectoryEntryError.ErrorTypeCase.PATH_DOES_NOT_EXIST -> EelFsResultImpl.DoesNotExist(remotePath, "Path does not exist")
                    WalkDirectoryEntryError.ErrorTypeCase.OTHER -> EelFsResultImpl.Other(remotePath, entry.error.other)
                    else -> EelFsResultImpl.Other(remotePath, "Unknown error")
                  }
                  val result = WalkDirectoryEntryResultImpl.Error(error)
                  collector.emit(result)
                }

                // Entries without a result are skipped.
                WalkDirectoryBatchEntry.ResultCase.RESULT_NOT_SET, null -> Unit
              }
            }
          }

          WalkDirectoryBatchMessage.PayloadCase.ERROR -> {
            val remotePath = delegate.asIjentRemotePath(batch.error.directoryPath)
            // A directory error without a type ends the walk with IllegalStateException, unlike
            // the per-entry case above.
            val error = when (batch.error.errorTypeCase) {
              WalkDirectoryError.ErrorTypeCase.PERMISSION_DENIED -> EelFsResultImpl.PermissionDenied(remotePath, "Permission denied")
              WalkDirectoryError.ErrorTypeCase.PATH_DOES_NOT_EXIST -> EelFsResultImpl.DoesNotExist(remotePath, "Path does not exist")
              WalkDirectoryError.ErrorTypeCase.OTHER -> EelFsResultImpl.Other(remotePath, batch.error.other)
              else -> error("Error type is not set: ${batch.error}")
            }
            val result = WalkDirectoryEntryResultImpl.Error(error)
            collector.emit(result)
          }

          // A message with no payload also ends collection with an exception.
          WalkDirectoryBatchMessage.PayloadCase.PAYLOAD_NOT_SET, null -> error("Payload case is not set: $batch")
        }
      }
    }
    catch (e: StatusException) {
      LOG.warn("walkDirectory stream failed: ${e.message}\n" +
               "It appears that the dev-build is using incompatible versions of GRPC on the client and server.", e)
      // The exception is rethrown after logging, so the collector's caller still sees the stream
      // failure.
      throw e
    }
  }
}
