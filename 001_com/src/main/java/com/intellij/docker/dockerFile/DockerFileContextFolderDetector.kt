package com.intellij.docker.dockerFile

import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand
import com.intellij.docker.getPathToStore
import java.io.File

/**
 * The build context of a Dockerfile: the nearest folder, from the Dockerfile's own up to the project's, in which every local
 * source of its ADD and COPY instructions exists (stored as the run configuration stores paths). Sources of another stage
 * (`--from`), URLs, variables and wildcards are not checked; null with no source to check or no such folder.
 */
fun detectContextFolderForDockerfile(file: DockerPsiFile): String? {
  val sources = file.children.filterIsInstance<DockerFileAddOrCopyCommand>()
    .filter { command -> command.regularOptionList.none { it.optionName?.text == "from" } }
    .flatMap { it.fileOrUrlList.dropLast(1) }
    .map { it.text.trim('"') }
    .filter { path -> path.isNotEmpty() && "://" !in path && path.none { it in "$*?[" } }
  val project = file.project ?: return null
  if (sources.isEmpty()) return null
  val projectFolder = project.basePath?.let(::File)
  val dockerfileFolder = file.virtualFile?.parent?.path?.let(::File) ?: return null
  return generateSequence(dockerfileFolder) { folder -> folder.parentFile?.takeIf { folder != projectFolder } }
    .firstOrNull { folder -> sources.all { File(folder, it).exists() } }
    ?.let { project.getPathToStore(it) }
}
