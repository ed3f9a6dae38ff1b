/*
 * Turns each batch message of a directory walk into per-entry results and sends them to the
 * downstream collector. A batch carries a directory path and its entries. Each entry path is built
 * by appending the entry name to the resolved directory, and the entry is then either converted by
 * the delegate or mapped to an error result. A message-level error becomes a single error result
 * for the directory itself. A message or directory error with no case set throws, while an entry
 * with no case set is skipped and an untyped entry error is reported as unknown.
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

import kotlinx.coroutines.flow.FlowCollector

class WalkDirectoryCollector(
  private val delegate: GrpcIjentFileSystemApiDelegate,
  private val flow: kotlinx.coroutines.flow.FlowCollector<WalkDirectoryEntryResult>,
  private val options: EelFileSystemApi.WalkDirectoryOptions,
) : FlowCollector<WalkDirectoryBatchMessage> {
  /**
   * Results go out in the order entries appear in the batch. Each flow.emit suspends until the
   * downstream collector takes the value, so a slow consumer delays processing of later entries.
   */
  override suspend fun emit(value: WalkDirectoryBatchMessage) {
    val batchMsg = value

    when (batchMsg.payloadCase) {
      WalkDirectoryBatchMessage.PayloadCase.BATCH -> {
        val batch = batchMsg.batch
        val dirPath = delegate.asIjentRemotePath(batch.directoryPath)
        for (batchEntry in batch.entriesList) {
          val name = batchEntry.name
          // The child path is built before the result case is checked, so error results also carry
          // the full entry path rather than the directory path.
          val entryPath = dirPath.getChild(name)
          when (batchEntry.resultCase) {
            WalkDirectoryBatchEntry.ResultCase.ENTRY -> {
              val entry = batchEntry.entry
              val result = delegate.convertWalkDirectoryEntry(
                entry,
                entryPath,
                options,
              )
              flow.emit(result)
            }
            WalkDirectoryBatchEntry.ResultCase.ERROR -> {
              val err = batchEntry.error
              val e = when (err.errorTypeCase) {
                WalkDirectoryEntryError.ErrorTypeCase.PERMISSION_DENIED ->
                  WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.PermissionDenied(entryPath, "Permission denied"))
                WalkDirectoryEntryError.ErrorTypeCase.PATH_DOES_NOT_EXIST ->
                  WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.DoesNotExist(entryPath, "Path does not exist"))
                WalkDirectoryEntryError.ErrorTypeCase.OTHER ->
                  WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.Other(entryPath, err.other))
                // An entry error with no type still yields an error result instead of failing the
                // whole walk.
                WalkDirectoryEntryError.ErrorTypeCase.ERRORTYPE_NOT_SET, null ->
                  WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.Other(entryPath, "Unknown error"))
              }
              flow.emit(e)
            }
            // Nothing is emitted for such an entry, so the downstream collector can receive fewer
            // results than the batch has entries.
            WalkDirectoryBatchEntry.ResultCase.RESULT_NOT_SET, null -> {
              // entries without a result are skipped
            }
          }
        }
      }
      WalkDirectoryBatchMessage.PayloadCase.ERROR -> {
        val err = batchMsg.error
        val dirPath = delegate.asIjentRemotePath(err.directoryPath)
        val e = when (err.errorTypeCase) {
          WalkDirectoryError.ErrorTypeCase.PERMISSION_DENIED ->
            WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.PermissionDenied(dirPath, "Permission denied"))
          WalkDirectoryError.ErrorTypeCase.PATH_DOES_NOT_EXIST ->
            WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.DoesNotExist(dirPath, "Path does not exist"))
          WalkDirectoryError.ErrorTypeCase.OTHER ->
            WalkDirectoryEntryResultImpl.Error(EelFsResultImpl.Other(dirPath, err.other))
          // Unlike the entry-level case above, a directory error with no type throws, which ends
          // collection of the whole stream.
          WalkDirectoryError.ErrorTypeCase.ERRORTYPE_NOT_SET, null ->
            error("Error type is not set: $err")
        }
        flow.emit(e)
      }
      WalkDirectoryBatchMessage.PayloadCase.PAYLOAD_NOT_SET, null ->
        error("Payload case is not set: $batchMsg")
    }

  }
}
