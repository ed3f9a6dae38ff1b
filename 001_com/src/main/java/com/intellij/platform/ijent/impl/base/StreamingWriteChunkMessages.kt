package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.ijent.impl.proto.FileCreationPolicy
import com.intellij.platform.ijent.impl.proto.StreamingWriteMessage
import com.intellij.platform.ijent.impl.proto.streamingWriteMessage
import com.intellij.platform.ijent.impl.proto.streamingWriteMeta
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends meta to the Agent before the data is streamed
 *
 * @param targetFileOpenOptions target file path, create it or not, do we allow write to existing or not, etc.
 */
internal suspend fun FlowCollector<StreamingWriteMessage>.streamingWriteChunkMessages(
  targetFileOpenOptions: EelFileSystemApi.WriteOptions,
) {
  // This single meta message must reach the Agent before any data chunk, because it tells the
  // Agent how to open the target.
  emit(streamingWriteMessage {
    meta = streamingWriteMeta {
      path = targetFileOpenOptions.path.asProtoPath()
      append = targetFileOpenOptions.append
      truncate = targetFileOpenOptions.truncateExisting
      createParents = targetFileOpenOptions.createParents
      // The exhaustive when keeps every creation mode mapped. A newly added mode will not compile
      // until it gets a policy.
      creationPolicy = when (targetFileOpenOptions.creationMode) {
        EelFileSystemApi.FileWriterCreationMode.ALLOW_CREATE -> FileCreationPolicy.ALLOW_CREATE
        EelFileSystemApi.FileWriterCreationMode.ONLY_CREATE -> FileCreationPolicy.ONLY_CREATE
        EelFileSystemApi.FileWriterCreationMode.ONLY_OPEN_EXISTING -> FileCreationPolicy.ONLY_OPEN_EXISTING
      }
    }
  })
}
