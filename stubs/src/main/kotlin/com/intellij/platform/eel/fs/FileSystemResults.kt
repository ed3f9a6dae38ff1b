// Stand-in for the IDE host's environment API (eel): the results of a streamed read or write, of a walk and of a prefetched stat.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.path.EelPath
import java.nio.ByteBuffer

sealed interface StreamingReadResult {
  interface Ok : StreamingReadResult {
    val chunk: ByteBuffer
  }

  interface Error : StreamingReadResult {
    val error: EelFileSystemApi.FileReaderError
  }
}

sealed interface StreamingWriteResult {
  data class Ok(val bytesWritten: Long) : StreamingWriteResult
  data class Error(val error: EelFileSystemApi.FileWriterError) : StreamingWriteResult
}

sealed interface WalkDirectoryEntryResult {
  interface Ok : WalkDirectoryEntryResult {
    val path: EelPath
    val info: EelFileInfo?
    val hash: Long?
  }

  interface Error : WalkDirectoryEntryResult {
    val error: EelFileSystemApi.FsError
  }
}

/** A stat of [path] and, for a symbolic link, of its target; null where there is no such file. */
data class PrefetchedStat(val stat: EelFileInfo?, val target: EelFileInfo?)
