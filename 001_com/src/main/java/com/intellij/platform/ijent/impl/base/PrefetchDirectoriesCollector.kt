/*
 * Turns a stream of directory-walk batch messages into (child path, file info) pairs and passes
 * each pair to a downstream collector. For each batch, the owner resolves the parent directory
 * path. Each successful entry's name is appended to that path, and its info is mapped with Windows
 * or POSIX rules depending on the owner's OS family.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.isWindows
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage
import com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry
import com.intellij.platform.ijent.impl.proto.directoryPathOrNull
import kotlinx.coroutines.flow.FlowCollector

internal class PrefetchDirectoriesCollector<T : Any>(
  private val owner: GrpcIjentFileSystemApiDelegate,
  private val flowCollector: FlowCollector<Pair<EelPath, EelFileInfo>>,
) : FlowCollector<WalkDirectoryBatchMessage> {
  override suspend fun emit(msg: WalkDirectoryBatchMessage) {
    when (msg.payloadCase) {
      WalkDirectoryBatchMessage.PayloadCase.PAYLOAD_NOT_SET,
      null,
        -> Unit

      WalkDirectoryBatchMessage.PayloadCase.BATCH -> {
        val batch = msg.batch
        // If a batch has no directory path, the whole batch is skipped, because its children
        // cannot be given full paths.
        val dirPath = batch.directoryPathOrNull?.let { owner.asIjentRemotePath(it) } ?: return
        for (entry in batch.entriesList) {
          // Entries whose result is anything other than ENTRY are dropped without logging.
          if (entry.resultCase == WalkDirectoryBatchEntry.ResultCase.ENTRY) {
            val ej = entry.entry
            val name = entry.name
            val childPath = dirPath.getChild(name)
            val fileInfo: EelFileInfo = if (owner.descriptor.osFamily.isWindows()) {
              owner.mapPrefetchedWindowsEntry(ej)
            } else {
              owner.mapPrefetchedPosixEntry(ej)
            }
            // Pairs go out in the batch's entry order, and emit suspends until the downstream
            // collector accepts each one.
            flowCollector.emit(childPath to fileInfo)
          }
        }
      }

      WalkDirectoryBatchMessage.PayloadCase.ERROR -> {
        val err = msg.error
        // Errors are only logged; the stream goes on.
        IjentLogger.FS_LOG.debug("Prefetch stream error for ${err.directoryPathOrNull?.path}: ${err.errorTypeCase}")
      }
    }
  }
}
