// Stand-in for the IDE host's PathEnvironmentVariableUtil: looks a program up in the directories of $PATH.
package com.intellij.execution.configurations

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

object PathEnvironmentVariableUtil {
  /** The first executable file named [fileName] in a directory of $PATH, or null. */
  @JvmStatic
  fun findFirst(fileName: String): Path? =
    System.getenv("PATH").orEmpty().split(File.pathSeparator).filter(String::isNotEmpty)
      .map { Path.of(it, fileName) }
      .firstOrNull { Files.isRegularFile(it) && Files.isExecutable(it) }

  @JvmStatic fun findExecutableInPathOnAnyOS(fileName: String): File? = findFirst(fileName)?.toFile()
}
