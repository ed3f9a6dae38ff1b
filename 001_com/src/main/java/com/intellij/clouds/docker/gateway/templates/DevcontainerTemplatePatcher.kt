/*
 * Reads a template file as text, leaving its contents unchanged unless it is named
 * docker-compose.yml. For that file, patchVolumes walks the lines once, buffering each volumes
 * list in a VolumeWriter until a line outside the list ends it, then copies the buffer to the
 * output.
 */
package com.intellij.clouds.docker.gateway.templates

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

class DevcontainerTemplatePatcher {

  fun loadAndPatch(path: Path): String {
    val content = Files.readString(path)
    if (path.name == "docker-compose.yml") {
      return patchVolumes(content)
    }
    return content
  }

  // Comments out volume entries that refer to parent directories ("..")
  private fun patchVolumes(content: String): String {
    val output = StringBuilder()
    var volumeWriter: VolumeWriter? = null

    for (line in content.lines()) {
      val trimmed = line.trim()
      // Any line beginning with volumes:, at any indentation, opens a new section and first
      // flushes a section still open.
      if (trimmed.startsWith("volumes:")) {
        volumeWriter?.let { output.append(it.getContent()) }
        volumeWriter = VolumeWriter()
        volumeWriter.appendLine(line)
      }
      else if (volumeWriter != null) {
        if (trimmed.startsWith("- ")) {
          if (containsDotDotRef(trimmed)) {
            volumeWriter.commentOut(line)
            continue
          }
          else {
            volumeWriter.appendVolume(line)
            continue
          }
        }
        else {
          if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            volumeWriter.appendLine(line)
            continue
          }
        }

        // Any other line ends the section, so the buffered text is flushed before this line.
        output.append(volumeWriter.getContent()).append(line).append('\n')
        volumeWriter = null
      }
      else {
        output.append(line).append('\n')
      }
    }
    volumeWriter?.let { output.append(it.getContent()) }

    return output.toString().trimEnd('\n')
  }

  private fun containsDotDotRef(volString: String): Boolean {
    // Splits on colons, so "- ../src:/workspace:cached" gives ../src, /workspace and cached, and
    // the first part matches.
    val volumes = volString.removePrefix("- ").split(":")
    for (it in volumes) {
      if (it.startsWith("..")) {
        return true
      }
    }
    return false
  }


  private class VolumeWriter {

    private val volumeSection = StringBuilder()
    private var volCount = 0
    private var workspaceExcluded = false

    fun appendLine(line: String) {
      volumeSection.append(line).append('\n')
    }

    fun commentOut(line: String) {
      workspaceExcluded = true
      volumeSection.append("#").append(line).append('\n')
    }

    fun appendVolume(line: String) {
      volCount++
      volumeSection.append(line).append('\n')
    }

    fun getContent(): String {
      // When every entry was commented out, the header line is commented too, so "volumes:"
      // holding only "- ../src:/w" becomes "#volumes:" and "#- ../src:/w"; one kept entry leaves
      // the header as it is.
      return if (volCount == 0 && workspaceExcluded) "#$volumeSection" else "$volumeSection"
    }
  }
}
