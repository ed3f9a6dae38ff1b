// Stand-in for the IDE host's environment API (eel): the results of streamed reads and walks, and a whole-file read made of an opened file.
package com.intellij.platform.eel.impl.base.fs

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.eel.path.EelPath
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Data classes implement streamed-read and walk results; readFileImpl opens a reader, copies each
 * 64 KiB read into one growing array until EOF, wraps those bytes, and closes the reader in
 * finally, on failure too.
 */
object StreamingReadResultImpl {
  data class Ok(override val chunk: ByteBuffer) : StreamingReadResult.Ok
  data class Error(override val error: EelFileSystemApi.FileReaderError) : StreamingReadResult.Error
}

object WalkDirectoryEntryResultImpl {
  data class Ok(override val path: EelPath, override val info: EelFileInfo?, override val hash: Long?) : WalkDirectoryEntryResult.Ok
  data class Error(override val error: EelFileSystemApi.FsError) : WalkDirectoryEntryResult.Error
}

/** Opens the file, reads it to its end and closes it. */
suspend fun readFileImpl(fs: EelFileSystemApi, args: EelFileSystemApi.ReadFileArgs): EelResult<EelFileSystemApi.ReadFileResult, EelFileSystemApi.FileReaderError> {
  val reader = when (val opened = fs.openForReading(EelFileSystemApi.OpenForReadingArgs(args.path))) {
    is EelResult.Ok -> opened.value
    is EelResult.Error -> return EelFsResultImpl.Error(opened.error)
  }
  try {
    val out = ByteArrayOutputStream()
    val buf = ByteBuffer.allocate(64 * 1024)
    while (true) {
      buf.clear()
      when (val read = reader.read(buf)) {
        is EelResult.Error -> return EelFsResultImpl.Error(EelFsResultImpl.Other(args.path, read.error.message))
        is EelResult.Ok -> if (read.value == ReadResult.EOF) break
      }
      out.write(buf.array(), 0, buf.position())
    }
    return EelFsResultImpl.Ok(EelFileSystemApi.ReadFileResult(ByteBuffer.wrap(out.toByteArray())))
  }
  finally {
    reader.close()
  }
}

@JvmName("readFileImplOf")
suspend fun EelFileSystemApi.readFileImpl(args: EelFileSystemApi.ReadFileArgs): EelResult<EelFileSystemApi.ReadFileResult, EelFileSystemApi.FileReaderError> =
  readFileImpl(this, args)
