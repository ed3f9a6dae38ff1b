// Stand-in for the IDE host's environment API (eel): file system results and errors.
package com.intellij.platform.eel.impl.base.fs

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.path.EelPath

object EelFsResultImpl {
  data class Ok<out P>(override val value: P) : EelResult.Ok<P>
  data class Error<out E>(override val error: E) : EelResult.Error<E>

  data class DoesNotExist(val where: EelPath, val message: String) : EelFileSystemPosixApi.CreateSymbolicLinkError
  data class AlreadyExists(val where: EelPath, val message: String) : EelFileSystemPosixApi.CreateSymbolicLinkError
  data class NotDirectory(val where: EelPath, val message: String) : EelFileSystemPosixApi.CreateSymbolicLinkError
  data class PermissionDenied(val where: EelPath, val message: String) : EelFileSystemPosixApi.CreateSymbolicLinkError
  data class Other(val where: EelPath, val message: String) : EelFileSystemPosixApi.CreateSymbolicLinkError
}
