// Stand-in for the IDE host's FileUtil: temporary files and folders, deletion.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files

object FileUtil {
  @JvmStatic fun createTempFile(prefix: String, suffix: String?, deleteOnExit: Boolean): File =
    Files.createTempFile(prefix, suffix).toFile().also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic fun createTempFile(prefix: String, suffix: String?): File = createTempFile(prefix, suffix, false)

  @JvmStatic fun createTempDirectory(prefix: String, suffix: String?, deleteOnExit: Boolean): File =
    Files.createTempDirectory(prefix + (suffix ?: "")).toFile().also { if (deleteOnExit) it.deleteOnExit() }

  @JvmStatic fun loadBytes(stream: java.io.InputStream): ByteArray = stream.readAllBytes()

  /** [name] with every character that a file name may not hold replaced by '_' ([strict]: all but letters, digits, '.', '-', '_'). */
  @JvmStatic fun sanitizeFileName(name: String, strict: Boolean): String =
    name.map { c -> if (if (strict) c.isLetterOrDigit() || c in "._-" else c !in "/\\:*?\"<>|" && !c.isISOControl()) c else '_' }.joinToString("")

  @JvmStatic fun delete(file: File): Boolean = file.deleteRecursively()

  @JvmStatic fun filesEqual(file1: File?, file2: File?): Boolean =
    file1 == null && file2 == null || file1 != null && file2 != null && file1.absoluteFile.normalize() == file2.absoluteFile.normalize()

  @JvmStatic fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

  @JvmStatic fun toSystemDependentName(path: String): String = path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar)

  /** [path] with its repeated slashes made one and its `.` and `..` steps resolved. */
  @JvmStatic fun normalize(path: String): String = java.nio.file.Path.of(toSystemIndependentName(path)).normalize().toString().let(::toSystemIndependentName)

  /** The path of [file] from [base], null where there is none (another drive). */
  @JvmStatic fun getRelativePath(base: File, file: File): String? =
    runCatching { base.absoluteFile.toPath().normalize().relativize(file.absoluteFile.toPath().normalize()).toString() }.getOrNull()
}
