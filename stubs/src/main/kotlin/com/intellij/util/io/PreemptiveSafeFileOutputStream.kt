// Stand-in for the IDE host's PreemptiveSafeFileOutputStream: writes beside the file, and replaces the file only once all is written.
package com.intellij.util.io

import java.io.FilterOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

class PreemptiveSafeFileOutputStream(private val file: Path) :
  FilterOutputStream(Files.newOutputStream(file.resolveSibling("${file.fileName}.tmp"))) {
  override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)

  override fun close() {
    super.close()
    Files.move(file.resolveSibling("${file.fileName}.tmp"), file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
  }
}
