// Stand-in for the IDE host's folding: the regions of a file that an editor can fold, each shown as its placeholder text.
package com.intellij.lang.folding

import com.intellij.lang.ASTNode
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

interface FoldingBuilder {
  fun buildFoldRegions(root: PsiElement, document: Document, quick: Boolean): Array<FoldingDescriptor>

  fun getPlaceholderText(node: ASTNode, range: TextRange): String?
}

class FoldingDescriptor(val element: PsiElement, val range: TextRange)
