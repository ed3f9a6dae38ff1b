// Stand-in for the IDE host's environment API (eel): a file opened in an environment, read and written through its calls.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.path.EelPath
import java.nio.ByteBuffer

/**
 * Calls answer with an EelResult rather than throwing; Reader and Writer add reads, writes, flush
 * and truncate, ReaderWriter joins both, and each error type extends FsError.
 */
interface EelOpenedFile {
  val path: EelPath
  val isClosed: Boolean?

  enum class SeekWhence { START, CURRENT, END }

  interface CloseError : EelFileSystemApi.FsError
  interface TellError : EelFileSystemApi.FsError
  interface SeekError : EelFileSystemApi.FsError

  suspend fun close(): EelResult<Unit, CloseError>

  suspend fun tell(): EelResult<Long, TellError>

  suspend fun seek(offset: Long, whence: SeekWhence): EelResult<Long, SeekError>

  suspend fun stat(): EelResult<out EelFileInfo, out EelFileSystemApi.StatError>

  interface Reader : EelOpenedFile {
    interface ReadError : EelFileSystemApi.FsError

    suspend fun read(buf: ByteBuffer): EelResult<ReadResult, ReadError>

    suspend fun read(buf: ByteBuffer, offset: Long): EelResult<ReadResult, ReadError>
  }

  interface Writer : EelOpenedFile {
    interface WriteError : EelFileSystemApi.FsError
    interface FlushError : EelFileSystemApi.FsError
    interface TruncateError : EelFileSystemApi.FsError

    suspend fun write(buf: ByteBuffer): EelResult<Int, WriteError>

    suspend fun write(buf: ByteBuffer, pos: Long): EelResult<Int, WriteError>

    suspend fun flush(): EelResult<Unit, FlushError>

    suspend fun truncate(size: Long): EelResult<Unit, TruncateError>
  }

  interface ReaderWriter : Reader, Writer
}
