// Stand-in for the build-dependency library: an archive unpacked into the checkout's download cache (zip, tar.gz).
package org.jetbrains.intellij.build.dependencies

import org.apache.commons.compress.archivers.ArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/** Unpacks [archive] once into a folder of the cache named after it, and answers that folder. */
fun extractFileToCacheLocation(archive: Path, communityRoot: BuildDependenciesCommunityRoot): Path {
  // Only the folder's existence is checked, so an archive of the same name whose content changes
  // is never unpacked again; the library also keeps a flag file to tell when to unpack anew.
  val target = communityRoot.cacheDirectory.resolve(archive.fileName.toString() + ".d")
  if (Files.isDirectory(target)) return target
  val partial = Files.createDirectories(communityRoot.cacheDirectory).let { Files.createTempDirectory(it, "extract") }
  val name = archive.fileName.toString()
  val input: ArchiveInputStream<*> = when {
    name.endsWith(".zip") -> ZipArchiveInputStream(Files.newInputStream(archive))
    name.endsWith(".tar.gz") || name.endsWith(".tgz") -> TarArchiveInputStream(GzipCompressorInputStream(Files.newInputStream(archive)))
    else -> error("Unknown archive type: $archive")
  }
  input.use {
    while (true) {
      val entry = it.nextEntry ?: break
      val file = partial.resolve(entry.name).normalize()
      check(file.startsWith(partial)) { "Entry outside the archive's folder: ${entry.name}" }
      if (entry.isDirectory) Files.createDirectories(file)
      else {
        Files.createDirectories(file.parent)
        Files.copy(it, file, StandardCopyOption.REPLACE_EXISTING)
        if (entry is org.apache.commons.compress.archivers.tar.TarArchiveEntry && entry.mode and "100".toInt(8) != 0) file.toFile().setExecutable(true)
      }
    }
  }
  Files.move(partial, target, StandardCopyOption.ATOMIC_MOVE)
  return target
}
