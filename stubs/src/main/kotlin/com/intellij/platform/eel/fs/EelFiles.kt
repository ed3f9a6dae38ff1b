// Stand-in for the IDE host's EelFiles: java.nio.file.Files for paths of any environment; the host stand-in's paths are local.
package com.intellij.platform.eel.fs

import java.nio.file.Files
import java.nio.file.OpenOption
import java.nio.file.Path

object EelFiles {
  @JvmStatic fun readString(path: Path): String = Files.readString(path)

  @JvmStatic fun writeString(path: Path, text: CharSequence, vararg options: OpenOption): Path = Files.writeString(path, text, *options)
}
