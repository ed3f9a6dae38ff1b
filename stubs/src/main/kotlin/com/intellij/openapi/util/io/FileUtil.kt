// Stand-in for the IDE host's FileUtil: temporary files and folders, deletion.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files

object FileUtil {
  @JvmStatic fun createTempFile(prefix: String, suffix: String?, deleteOnExit: Boolean): File =
    Files.createTempFile(prefix, suffix).toFile().also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic fun createTempDirectory(prefix: String, suffix: String?, deleteOnExit: Boolean): File =
    Files.createTempDirectory(prefix + (suffix ?: "")).toFile().also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic fun delete(file: File): Boolean = file.deleteRecursively()
}
