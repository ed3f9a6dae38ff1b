// Stand-in for the IDE host's Decompressor: unpacks a Zip or a (gzipped) Tar archive into a folder, with commons-compress.
package com.intellij.util.io

import java.io.BufferedInputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import org.apache.commons.compress.archivers.ArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.compressors.CompressorStreamFactory

sealed class Decompressor(protected val archive: Path) {
  class Zip(archive: Path) : Decompressor(archive) {
    override fun open(): ArchiveInputStream<*> = ZipArchiveInputStream(BufferedInputStream(Files.newInputStream(archive)))
  }

  /** A Tar archive, plain or compressed (gzip, bzip2, xz). */
  class Tar(archive: Path) : Decompressor(archive) {
    override fun open(): ArchiveInputStream<*> {
      val input = BufferedInputStream(Files.newInputStream(archive))
      val uncompressed = try {
        BufferedInputStream(CompressorStreamFactory().createCompressorInputStream(input))
      }
      catch (_: org.apache.commons.compress.compressors.CompressorException) {
        input
      }
      return TarArchiveInputStream(uncompressed)
    }
  }

  protected abstract fun open(): ArchiveInputStream<*>

  /** Writes every entry under [target]; an entry that would leave it is an error. Executable Tar entries stay executable. */
  fun extract(target: Path) {
    val root = target.toAbsolutePath().normalize()
    open().use { input ->
      while (true) {
        val entry = input.nextEntry ?: break
        val file = root.resolve(entry.name).normalize()
        if (!file.startsWith(root)) throw IOException("Invalid entry name: ${entry.name}")
        if (entry.isDirectory) {
          Files.createDirectories(file)
          continue
        }
        Files.createDirectories(file.parent)
        Files.copy(input, file, StandardCopyOption.REPLACE_EXISTING)
        if (entry is TarArchiveEntry && entry.mode and 0b001_001_001 != 0) file.toFile().setExecutable(true, false)
      }
    }
  }
}
