// Stand-in for the IDE host's Git support: the content of a file in the HEAD revision of its repository, read with the machine's `git`.
package com.intellij.host.vcs

import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.LocalFilePath
import com.intellij.openapi.vcs.changes.ContentRevision
import com.intellij.openapi.vcs.history.VcsRevisionNumber
import java.nio.file.Path
import java.util.concurrent.TimeUnit

class GitContentRevision(private val root: Path, private val path: Path) : ContentRevision {
  private fun git(vararg args: String): String? {
    val process = ProcessBuilder("git", "-C", root.toString(), *args).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    val output = process.inputStream.readAllBytes().decodeToString()
    return output.takeIf { process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 }
  }

  override val content: String? get() = git("show", "HEAD:" + root.relativize(path).joinToString("/"))

  override val file: FilePath = LocalFilePath(path.toString())

  override val revisionNumber: VcsRevisionNumber = git("rev-parse", "HEAD")?.trim()?.let { hash ->
    object : VcsRevisionNumber {
      override fun asString(): String = hash
    }
  } ?: VcsRevisionNumber.NULL
}
