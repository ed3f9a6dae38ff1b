// Stand-in for the IDE host's log packer: the host's log folder packed into a zip file.
package com.intellij.ide.logsUploader

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.isRegularFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LogPacker {
  /** The files of the host's log folder (`log` in its home) in a new zip file of the temporary folder. */
  suspend fun packLogs(project: Project?): Path = withContext(Dispatchers.IO) {
    val logs = Files.createDirectories(PathManager.getHomeDir().resolve("log"))
    val zip = Files.createTempFile(PathManager.getTempDir(), "logs-", ".zip")
    ZipOutputStream(Files.newOutputStream(zip)).use { out ->
      Files.walk(logs).use { files ->
        files.filter { it.isRegularFile() }.forEach { file ->
          out.putNextEntry(ZipEntry(logs.relativize(file).toString()))
          Files.copy(file, out)
          out.closeEntry()
        }
      }
    }
    zip
  }
}
