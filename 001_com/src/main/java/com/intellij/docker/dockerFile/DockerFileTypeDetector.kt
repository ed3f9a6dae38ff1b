package com.intellij.docker.dockerFile

import com.intellij.docker.dockerFile.lexer.DockerTokenTypeSets
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.util.io.ByteSequence
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.ContainerUtil
import java.util.regex.Pattern
import kotlin.math.min
import kotlin.sequences.asSequence
import org.jetbrains.annotations.ApiStatus

/**
 * Automatically assign a file type to Dockerfiles without extension.
 *
 * File type extensions are used to assign filetypes to VirtualFile, but in case files don't have any extension,
 * this class can be used in order to assign a file type.
 */
@ApiStatus.Internal
class DockerFileTypeDetector: FileTypeRegistry.FileTypeDetector {

  private val LINE_BREAK: Pattern = Pattern.compile("\\R")
  /**
   * Lazy, so the command set is built only on first detection.
   */
  private val DOCKER_KEYWORDS by lazy { ContainerUtil.map2Set(DockerTokenTypeSets.COMMANDS.types) { it.debugName } }

  override fun detect(file: VirtualFile, firstBytes: ByteSequence, firstCharsIfText: CharSequence?): FileType? {
    if (DockerFileType.DOCKER_FILE_TYPE.isMyFileType(file)) return DockerFileType.DOCKER_FILE_TYPE

    // only look at files that have no extension (like dockerfiles have)
    if (file.getExtension()?.isNotBlank() == true) return null

    // don't detect LICENSE file as Dockerfile
    if (file.name == "LICENSE") return null

    // Files inside the Java runtime image are never treated as Dockerfiles.
    if (file.fileSystem.protocol == "jrt") return null

    if (firstCharsIfText == null) return null

    // Only a prefix is scanned. Shorter text is taken whole.
    val content = firstCharsIfText.subSequence(0, min(firstCharsIfText.length, getDesiredContentPrefixLength()))

    // empty file cannot be a Dockerfile
    if (content.isBlank()) return null

    // check whether there are lines not starting with a space or a #
    val linesIterator = LINE_BREAK.splitAsStream(content)
      .filter { it.isNotEmpty() && !it.startsWith(" ") && !it.startsWith("#") }
      .iterator()

    // if there are none then return null
    if (!linesIterator.hasNext()) return null

    // there was at least one line, so the rest can only contain Dockerfile keywords to assign Dockerfile type
    val allDockerLines = linesIterator.asSequence().all {
      // The first space-separated word must exactly match a command's debug name,
      // case-sensitively. For example, "FROM alpine" checks "FROM".
      DOCKER_KEYWORDS.contains(it.substringBefore(" "))
    }

    return if (allDockerLines) DockerFileType.DOCKER_FILE_TYPE else null
  }
}
