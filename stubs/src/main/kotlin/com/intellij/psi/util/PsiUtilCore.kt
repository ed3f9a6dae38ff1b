// Stand-in for the IDE host's PsiUtilCore.
package com.intellij.psi.util

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem

object PsiUtilCore {
  /** The file or directory of a file system item, else the file that contains [element]. */
  @JvmStatic fun getVirtualFile(element: PsiElement?): VirtualFile? = (element as? PsiFileSystemItem ?: element?.containingFile)?.virtualFile

  /** The leaf of [file] that covers [offset], else the file. */
  @JvmStatic fun getElementAtOffset(file: PsiFile, offset: Int): PsiElement {
    var element: PsiElement = file
    while (true) {
      element = generateSequence(element.firstChild) { it.nextSibling }.firstOrNull { offset in it.textRange.startOffset until it.textRange.endOffset }
                ?: return element
    }
  }
}
