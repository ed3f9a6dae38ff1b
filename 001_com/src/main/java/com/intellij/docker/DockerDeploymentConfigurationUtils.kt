/*
 * Converts between files and the path strings stored in a Docker deployment configuration, and
 * splits tag strings into separate tags. Stored paths use forward slashes and are relative to the
 * project base folder when a relative path can be computed, otherwise absolute. Resolving a stored
 * path reverses this by joining relative paths onto the base folder. When several source files are
 * given, the first becomes the main source path and the rest become secondary paths.
 */
package com.intellij.docker

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.ArrayUtil
import com.intellij.util.text.nullize
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.ReplaceWith
import org.jetbrains.annotations.ApiStatus

fun Project.setSourceFile(model: DockerDeploymentConfiguration, sourceFile: File?) {
  model.sourceFilePath = sourceFile?.let { getPathToStore(it) }
}

@ApiStatus.Internal
fun Project.setManySourceFiles(model: DockerDeploymentConfiguration, sourceFiles: List<File>) {
  // An empty list gives a null main path and no secondary paths; otherwise [a, b, c] stores a as
  // the main path and [b, c] as secondary paths.
  val (mainFile, secondaryFiles) =
    if (sourceFiles.isEmpty()) {
      null to emptyList()
    } else {
      sourceFiles[0] to sourceFiles.subList(1, sourceFiles.size)
    }
  setSourceFile(model, mainFile)
  model.secondarySourceFiles = secondaryFiles.map { getPathToStore(it) }.toMutableList()
}

fun Project.setSourceFile(model: DockerDeploymentConfiguration, sourceFile: VirtualFile?) {
  model.sourceFilePath = sourceFile?.let { getPathToStore(it) }
}

fun Project.isForSameFile(model: DockerDeploymentConfiguration, file: VirtualFile): Boolean {
  return FileUtil.filesEqual(VfsUtilCore.virtualToIoFile(file), getSourceFile(model))
}

@ApiStatus.Internal
fun Project.getSourceFile(model: DockerDeploymentConfiguration): File? {
  // A null or blank stored path yields null rather than resolving to the project base folder.
  return model.sourceFilePath.nullize(true)?.let { resolveFile(it) }
}

@ApiStatus.Internal
fun Project.resolvePath(path: String?): Path? {
  return path?.nullize(true)
    ?.let { FileUtil.toSystemIndependentName(it) }
    ?.let { Paths.get(it) }
    ?.let { filePath ->
      val projectFolderPath = basePath
      // Relative paths are joined onto the base path, e.g. base /proj with docker/Dockerfile gives
      // /proj/docker/Dockerfile; with no base path, a relative path is returned as is.
      if (projectFolderPath == null || filePath.isAbsolute) filePath
      else Paths.get(projectFolderPath, filePath.toString())
    }
}

@ApiStatus.Internal
fun Project.resolveFile(path: String?): File? {
  return resolvePath(path)?.toFile()
}

@Deprecated("use 'resolveFile' instead", ReplaceWith("resolveFile(path)"))
fun Project.getSourceFile(path: String?): File? {
  return resolveFile(path)
}

@ApiStatus.Internal
fun Project.getPathToStore(file: VirtualFile): String {
  return getPathToStore(VfsUtilCore.virtualToIoFile(file))
}

fun Project.getPathToStore(file: File): String {
  return FileUtil.toSystemIndependentName(makeProjectRelative(file))
}

private fun Project.makeProjectRelative(ioFile: File): String {
  val projectFolderPath = this.basePath
  if (projectFolderPath != null) {
    val relativePath = FileUtil.getRelativePath(File(projectFolderPath), ioFile)
    // If no relative path can be computed, the absolute path is stored instead.
    if (relativePath != null) return relativePath
  }
  return ioFile.absolutePath
}

fun splitTags(allTagsJoined: String?): Array<String> {
  if (allTagsJoined.isNullOrBlank()) return ArrayUtil.EMPTY_STRING_ARRAY
  // Splits on runs of whitespace or commas, e.g. "a, b  c" gives [a, b, c]; a leading or trailing
  // separator leaves an empty element, which the loop below filters out.
  val splitResult = allTagsJoined.split("(\\s|,)+".toRegex()).toTypedArray()
  for (it in splitResult) {
    if (it.isBlank()) return splitResult.filter { it.isNotBlank() }.toTypedArray()
  }
  return splitResult
}
