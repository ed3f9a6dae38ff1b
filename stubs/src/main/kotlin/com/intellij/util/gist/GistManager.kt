// Stand-in for the IDE host's GistManager and PsiFileGist: data computed from a file, kept in memory until the file's text changes.
package com.intellij.util.gist

import com.intellij.psi.PsiFile
import com.intellij.util.io.EnumeratorStringDescriptor
import java.util.concurrent.ConcurrentHashMap

class PsiFileGist<T>(private val calculator: (PsiFile) -> T?) {
  private val cache = ConcurrentHashMap<Pair<String, String>, Any>()

  fun getFileData(file: PsiFile): T? {
    val key = (file.virtualFile?.path ?: "") to file.text
    @Suppress("UNCHECKED_CAST")
    return cache.getOrPut(key) { calculator(file) ?: NONE } .takeIf { it !== NONE } as T?
  }

  private object NONE
}

class GistManager private constructor() {
  fun <T> newPsiFileGist(id: String, version: Int, externalizer: EnumeratorStringDescriptor, calculator: (PsiFile) -> T?): PsiFileGist<T> =
    PsiFileGist(calculator)

  companion object {
    private val instance = GistManager()

    @JvmStatic fun getInstance(): GistManager = instance
  }
}
