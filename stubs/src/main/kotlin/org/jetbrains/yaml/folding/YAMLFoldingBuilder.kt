// Stand-in for the host's YAML plug-in: a folding builder of YAML files; the editor asks it for the fold regions of a file and the text shown for each.
package org.jetbrains.yaml.folding

import com.intellij.lang.ASTNode
import com.intellij.lang.folding.FoldingDescriptor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

abstract class YAMLFoldingBuilder {
  fun buildFoldRegions(root: PsiElement, document: Document, quick: Boolean): Array<FoldingDescriptor> =
    ArrayList<FoldingDescriptor>().also { buildLanguageFoldRegions(it, root, document, quick) }.toTypedArray()

  fun getPlaceholderText(node: ASTNode): String? = getLanguagePlaceholderText(node, node.textRange)

  protected abstract fun buildLanguageFoldRegions(result: MutableList<FoldingDescriptor>, root: PsiElement, document: Document, quick: Boolean)

  protected abstract fun getLanguagePlaceholderText(node: ASTNode, range: TextRange): String?
}
