// Stand-in for the IDE host's environment API (eel): the roots of an environment's file system.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.LocalEelDescriptor

/** The drives on Windows; `/` elsewhere. */
suspend fun EelFileSystemApi.getRoots(): Collection<EelPath> = when (this) {
  is EelFileSystemWindowsApi -> getRootDirectories()
  is EelFileSystemPosixApi -> listOf(EelPath.parse("/", user.home.descriptor))
  else -> listOf(EelPath.parse("/", LocalEelDescriptor))
}
