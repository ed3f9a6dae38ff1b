// Stand-in for the IDE host's LanguageFileType and FileTypeIdentifiableByVirtualFile: a file type whose files are of a language.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile

abstract class LanguageFileType(val language: Language) : FileType {
  abstract fun getName(): String

  override fun isBinary(): Boolean = false
}

interface FileTypeIdentifiableByVirtualFile : FileType {
  fun isMyFileType(file: VirtualFile): Boolean
}
