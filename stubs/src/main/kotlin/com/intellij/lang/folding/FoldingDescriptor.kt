// Stand-in for the IDE host's FoldingDescriptor: a range of a file that the editor can fold, and the node it stands for.
package com.intellij.lang.folding

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

class FoldingDescriptor(element: PsiElement, val range: TextRange) {
  val element: ASTNode = element.node
}
