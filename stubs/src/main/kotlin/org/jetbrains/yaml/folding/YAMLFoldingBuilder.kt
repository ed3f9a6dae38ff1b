// Stand-in for the host's YAML plug-in: the folding builder of YAML files; a language on top of YAML adds its own regions.
package org.jetbrains.yaml.folding

import com.intellij.lang.ASTNode
import com.intellij.lang.folding.FoldingBuilder
import com.intellij.lang.folding.FoldingDescriptor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

abstract class YAMLFoldingBuilder : FoldingBuilder {
  override fun buildFoldRegions(root: PsiElement, document: Document, quick: Boolean): Array<FoldingDescriptor> =
    ArrayList<FoldingDescriptor>().also { buildLanguageFoldRegions(it, root, document, quick) }.toTypedArray()

  override fun getPlaceholderText(node: ASTNode, range: TextRange): String? = getLanguagePlaceholderText(node, range)

  protected abstract fun buildLanguageFoldRegions(result: MutableList<FoldingDescriptor>, root: PsiElement, document: Document, quick: Boolean)

  protected abstract fun getLanguagePlaceholderText(node: ASTNode, range: TextRange): String?
}
