/*
 * Narrows an opened file to the Writer interface by forwarding each member to it unchanged, so
 * holders get writing, flushing, truncating, seeking and stat calls. Because it is a data class,
 * writers compare equal when their wrapped files are equal.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.path.EelPath
import java.nio.ByteBuffer

/** Exposes the writing side of [file], delegating every call to it. */
data class ThinWriter(val file: GrpcIjentOpenedFile) : EelOpenedFile.Writer {
  override val path: EelPath
    get() = file.path

  override val isClosed: Boolean?
    get() = file.isClosed

  override suspend fun write(buf: ByteBuffer): EelResult<Int, EelOpenedFile.Writer.WriteError> =
    file.write(buf)

  /**
   * Passes the explicit position straight to the file, and the returned count and errors come from
   * it unchanged.
   */
  override suspend fun write(buf: ByteBuffer, pos: Long): EelResult<Int, EelOpenedFile.Writer.WriteError> =
    file.write(buf, pos)

  override suspend fun flush(): EelResult<Unit, EelOpenedFile.Writer.FlushError> =
    file.flush()

  /**
   * The size is forwarded with no check here, so any limits are enforced by the file.
   */
  override suspend fun truncate(size: Long): EelResult<Unit, EelOpenedFile.Writer.TruncateError> =
    file.truncate(size)

  /**
   * This closes the shared underlying file, not only this writer view, so other wrappers around
   * that file see it closed.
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
