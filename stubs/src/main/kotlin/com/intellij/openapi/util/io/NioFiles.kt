// Stand-in for the IDE host's NioFiles: creates folders, deletes a file or a folder tree.
package com.intellij.openapi.util.io

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively

object NioFiles {
  @JvmStatic fun createDirectories(path: Path): Path = Files.createDirectories(path)

  /** Sets the execute permission of the file for its owner, group and others who may read it. */
  @JvmStatic
  fun setExecutable(path: Path) {
    path.toFile().setExecutable(true, false)
  }

  @OptIn(ExperimentalPathApi::class)
  @JvmStatic
  fun deleteRecursively(path: Path) {
    if (Files.exists(path, java.nio.file.LinkOption.NOFOLLOW_LINKS)) path.deleteRecursively()
  }
}
