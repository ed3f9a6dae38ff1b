// Stand-in for the IDE host's path references: providers that make file references from an element's text.
package com.intellij.openapi.paths

import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

interface PathReferenceProvider {
  fun createReferences(psiElement: PsiElement, references: MutableList<PsiReference>, soft: Boolean): Boolean
}

abstract class StaticPathReferenceProvider(private val fileTypes: Array<FileType>?) : PathReferenceProvider {
  private var endingSlashNotAllowed = true
  private var relativePathsAllowed = false

  fun setEndingSlashNotAllowed(value: Boolean) {
    endingSlashNotAllowed = value
  }

  fun setRelativePathsAllowed(value: Boolean) {
    relativePathsAllowed = value
  }

  /**
   * This stub passes the element's whole text from offset 0, quotes and all, while the IDE's class
   * passes only the text of the element's value range and that range's start offset.
   */
  override fun createReferences(psiElement: PsiElement, references: MutableList<PsiReference>, soft: Boolean): Boolean =
    createReferences(psiElement, 0, psiElement.text, references, soft)

  abstract fun createReferences(psiElement: PsiElement, offset: Int, text: String?, references: MutableList<in PsiReference>, soft: Boolean): Boolean
}

class PathReferenceManager private constructor() {
  /** The references [providers] make from the whole text of [psiElement]. */
  fun createCustomReferences(psiElement: PsiElement, soft: Boolean, vararg providers: PathReferenceProvider): Array<PsiReference> {
    val references = ArrayList<PsiReference>()
    providers.forEach { it.createReferences(psiElement, references, soft) }
    return references.toTypedArray()
  }

  companion object {
    private val INSTANCE = PathReferenceManager()

    @JvmStatic fun getInstance(): PathReferenceManager = INSTANCE
  }
}
