// Stand-in for the IDE host's OverrideFileTypeManager: the file types a person set by hand; the host stand-in has none.
package com.intellij.openapi.file.exclude

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile

class OverrideFileTypeManager private constructor() {
  fun getFileValue(file: VirtualFile): FileType? = null

  companion object {
    private val instance = OverrideFileTypeManager()

    @JvmStatic fun getInstance(): OverrideFileTypeManager = instance
  }
}
