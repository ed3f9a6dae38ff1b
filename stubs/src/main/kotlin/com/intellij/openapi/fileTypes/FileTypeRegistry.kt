// Stand-in for the IDE host's FileTypeRegistry.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.io.ByteSequence
import com.intellij.openapi.vfs.VirtualFile

abstract class FileTypeRegistry {
  abstract fun getFileTypeByFileName(fileName: String): FileType

  abstract fun getFileTypeByFile(file: VirtualFile): FileType

  /** Tells the type of a file that its name does not tell, from its first bytes. */
  interface FileTypeDetector {
    fun detect(file: VirtualFile, firstBytes: ByteSequence, firstCharsIfText: CharSequence?): FileType?

    fun getDesiredContentPrefixLength(): Int = 1024
  }

  companion object {
    @JvmStatic fun getInstance(): FileTypeRegistry = ApplicationManager.getApplication().getService(FileTypeRegistry::class.java)
  }
}
