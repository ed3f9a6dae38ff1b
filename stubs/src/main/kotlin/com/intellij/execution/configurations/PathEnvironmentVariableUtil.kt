// Stand-in for the IDE host's PathEnvironmentVariableUtil: finds a program on this process's PATH.
package com.intellij.execution.configurations

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

object PathEnvironmentVariableUtil {
  @JvmStatic fun findFirst(fileBaseName: String): Path? = System.getenv("PATH").orEmpty().split(File.pathSeparator)
    .filter { it.isNotEmpty() }.map { Path.of(it, fileBaseName) }.firstOrNull { Files.isRegularFile(it) && Files.isExecutable(it) }

  @JvmStatic fun findExecutableInPathOnAnyOS(fileBaseName: String): File? = findFirst(fileBaseName)?.toFile()
}
