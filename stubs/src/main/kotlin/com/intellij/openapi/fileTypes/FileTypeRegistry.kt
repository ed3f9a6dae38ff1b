// Stand-in for the IDE host's FileTypeRegistry.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.application.ApplicationManager

abstract class FileTypeRegistry {
  abstract fun getFileTypeByFileName(fileName: String): FileType

  companion object {
    @JvmStatic fun getInstance(): FileTypeRegistry = ApplicationManager.getApplication().getService(FileTypeRegistry::class.java)
  }
}
