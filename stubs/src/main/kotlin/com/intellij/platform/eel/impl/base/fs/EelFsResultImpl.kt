// Stand-in for the IDE host's environment API (eel): file system results and errors.
package com.intellij.platform.eel.impl.base.fs

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.path.EelPath

/**
 * Ok and Error wrap a call's value or error; each concrete error carries its path and message and
 * implements AnyError, which extends the file system's and the opened file's error interfaces, so
 * any of these classes fits any of those calls' error types.
 */
object EelFsResultImpl {
  data class Ok<out P>(override val value: P) : EelResult.Ok<P>
  data class Error<out E>(override val error: E) : EelResult.Error<E>

  /** Every kind of error may answer every call. */
  sealed interface AnyError : EelFileSystemPosixApi.CreateSymbolicLinkError, EelFileSystemApi.ListDirectoryError,
                              EelFileSystemApi.CanonicalizeError, EelFileSystemApi.StatError, EelFileSystemApi.SameFileError,
                              EelFileSystemApi.FileReaderError, EelFileSystemApi.FileWriterError, EelFileSystemApi.DeleteError,
                              EelFileSystemApi.CopyError, EelFileSystemApi.MoveError, EelFileSystemApi.ChangeAttributesError,
                              EelFileSystemApi.CreateTemporaryEntryError, EelFileSystemApi.DiskInfoError,
                              EelFileSystemApi.CreateDirectoryError, EelOpenedFile.CloseError, EelOpenedFile.TellError,
                              EelOpenedFile.SeekError, EelOpenedFile.Reader.ReadError, EelOpenedFile.Writer.WriteError,
                              EelOpenedFile.Writer.FlushError, EelOpenedFile.Writer.TruncateError

  data class DoesNotExist(override val where: EelPath, override val message: String) : AnyError
  data class AlreadyExists(override val where: EelPath, override val message: String) : AnyError
  data class NotDirectory(override val where: EelPath, override val message: String) : AnyError
  data class NotFile(override val where: EelPath, override val message: String) : AnyError
  data class PermissionDenied(override val where: EelPath, override val message: String) : AnyError
  data class DirNotEmpty(override val where: EelPath, override val message: String) : AnyError
  data class NameTooLong(override val where: EelPath, override val message: String) : AnyError
  data class UnknownFile(override val where: EelPath, override val message: String) : AnyError
  data class InvalidValue(override val where: EelPath, override val message: String) : AnyError
  data class NegativeOffset(override val where: EelPath, override val message: String) : AnyError
  data class OffsetTooBig(override val where: EelPath, override val message: String) : AnyError
  data class ReadOnlyFileSystem(override val where: EelPath, override val message: String) : AnyError
  data class Other(override val where: EelPath, override val message: String) : AnyError
}
