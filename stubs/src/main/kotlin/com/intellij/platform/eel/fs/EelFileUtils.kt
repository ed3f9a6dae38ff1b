// Stand-in for the IDE host's EelFileUtils: file operations on paths of any environment; the host stand-in's paths are local.
package com.intellij.platform.eel.fs

import com.intellij.openapi.util.io.NioFiles
import java.nio.file.Path

object EelFileUtils {
  @JvmStatic fun deleteRecursively(path: Path) = NioFiles.deleteRecursively(path)
}
