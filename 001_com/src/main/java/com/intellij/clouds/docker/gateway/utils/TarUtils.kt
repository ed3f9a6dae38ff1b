/*
 * Writes tar archives on the IO dispatcher. writeToTar opens the target file and hands the
 * caller's block a TarWriter that streams each byte entry into the archive. The path-based
 * addEntry walks a directory recursively and passes each regular file's bytes to that same writer.
 * Long names use POSIX headers, and the archive is finished even if the block throws.
 */
package com.intellij.clouds.docker.gateway.utils

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.nio.file.FileSystems
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream

internal suspend fun TarWriter.addEntry(path: Path, to: String): Unit = withContext(Dispatchers.IO) {
  if (path.isDirectory()) {
    // An empty directory adds no entry at all.
    val containedFiles = path.listDirectoryEntries()
    for (containedPath in containedFiles) {
      val relativePath = path.relativize(containedPath)
      // Uses the platform separator, so a target of "app" with child "a.txt" becomes "app/a.txt"
      // on Unix.
      val containedTo = "$to${FileSystems.getDefault().separator}$relativePath"

      addEntry(containedPath, containedTo)
    }
  } else {
    // Reads the whole file into memory.
    addEntry(path.readBytes(), to)
  }
}

internal suspend fun writeToTar(path: Path, writer: suspend TarWriter.() -> Unit) = withContext(Dispatchers.IO) {
  FileOutputStream(path.toFile()).use { fos ->
    BufferedOutputStream(fos).use { bos ->
      TarArchiveOutputStream(bos).use { os ->
        try {
          os.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX)
          // Writes each entry straight into the archive stream
          val tarWriter = object : TarWriter {
            override suspend fun addEntry(bytes: ByteArray, to: String) {
              val entry = TarArchiveEntry(to)
              // The size must be set before putArchiveEntry, because the header records the
              // entry's length.
              entry.size = bytes.size.toLong()
              os.putArchiveEntry(entry)
              os.write(bytes)
              os.closeArchiveEntry()
            }
          }
          tarWriter.writer()
        } finally {
          os.finish()
        }
      }
    }
  }
}
