/*
 * Narrows an opened file to the Reader interface by forwarding each member to it unchanged, so
 * holders get reading, seeking, position and stat calls. Because it is a data class, two readers
 * compare equal when their wrapped files are equal.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.path.EelPath
import java.nio.ByteBuffer

/** Exposes the reading side of [file], delegating every call to it. */
data class ThinReader(val file: GrpcIjentOpenedFile) : EelOpenedFile.Reader {
  override val path: EelPath
    get() = file.path

  /**
   * The nullable value from the file is passed through as is.
   */
  override val isClosed: Boolean?
    get() = file.isClosed

  override suspend fun read(buf: ByteBuffer): EelResult<ReadResult, EelOpenedFile.Reader.ReadError> =
    file.read(buf)

  /**
   * The offset is forwarded unchanged, and the result and error types are taken straight from the
   * file.
   */
  override suspend fun read(buf: ByteBuffer, offset: Long): EelResult<ReadResult, EelOpenedFile.Reader.ReadError> =
    file.read(buf, offset)

  /**
   * This closes the underlying file itself, so any other wrapper around the same file object is
   * affected too.
   */
  override suspend fun close(): EelResult<Unit, EelOpenedFile.CloseError> =
    file.close()

  override suspend fun tell(): EelResult<Long, EelOpenedFile.TellError> =
    file.tell()

  override suspend fun seek(offset: Long, whence: EelOpenedFile.SeekWhence): EelResult<Long, EelOpenedFile.SeekError> =
    file.seek(offset, whence)

  override suspend fun stat(): EelResult<out EelFileInfo, out EelFileSystemApi.StatError> =
    file.stat()
}
