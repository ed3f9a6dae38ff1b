// Stand-in for the host's YAML plug-in: the PSI of a YAML file built from snakeyaml's node tree, with the nodes' text ranges.
package org.jetbrains.yaml.psi.impl

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import org.jetbrains.yaml.YAMLLanguage
import org.jetbrains.yaml.psi.*
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.nodes.MappingNode
import org.yaml.snakeyaml.nodes.Node
import org.yaml.snakeyaml.nodes.ScalarNode
import org.yaml.snakeyaml.nodes.SequenceNode
import java.io.StringReader

abstract class YAMLPsiElementImpl(private val parent: PsiElement?, private val range: TextRange) : YAMLPsiElement {
  override fun getParent(): PsiElement? = parent
  override fun getContainingFile(): PsiFile = generateSequence<PsiElement>(this) { it.parent }.last() as PsiFile
  override fun getProject(): Project? = containingFile.project
  override fun isValid(): Boolean = true
  override fun isPhysical(): Boolean = containingFile.isPhysical
  override fun getNavigationElement(): PsiElement = this
  override fun getTextRange(): TextRange = range
  override fun getText(): String = containingFile.viewProvider.contents.substring(range.startOffset, range.endOffset)
  override fun getUseScope(): SearchScope = LocalSearchScope(containingFile)
  override fun getLanguage(): Language = YAMLLanguage.INSTANCE
  override fun getFirstChild(): PsiElement? = children.firstOrNull()
  override fun getLastChild(): PsiElement? = children.lastOrNull()
}

private fun Node.range() = TextRange(startMark.index, maxOf(startMark.index, endMark.index))

private fun value(parent: PsiElement, node: Node): YAMLValue = when (node) {
  is MappingNode -> YAMLMappingImpl(parent, node)
  is SequenceNode -> YAMLSequenceImpl(parent, node)
  else -> YAMLScalarImpl(parent, node as ScalarNode)
}

class YAMLFileImpl(private val viewProvider: FileViewProvider) : YAMLPsiElementImpl(null, TextRange(0, viewProvider.contents.length)), YAMLFile {
  override val documents: List<YAMLDocument> by lazy {
    Yaml(LoaderOptions()).composeAll(StringReader(viewProvider.contents.toString())).map { YAMLDocumentImpl(this, it) }
  }
  override fun getContainingFile(): PsiFile = this
  override fun getLanguage(): Language = YAMLLanguage.INSTANCE
  override fun getProject(): Project? = viewProvider.project
  override fun isPhysical(): Boolean = virtualFile != null
  override fun getVirtualFile(): VirtualFile? = viewProvider.virtualFile
  override fun getViewProvider(): FileViewProvider = viewProvider
  override fun getChildren(): Array<PsiElement> = documents.toTypedArray()
}

class YAMLDocumentImpl(parent: PsiElement, node: Node) : YAMLPsiElementImpl(parent, node.range()), YAMLDocument {
  override val topLevelValue: YAMLValue = value(this, node)
  override fun getChildren(): Array<PsiElement> = arrayOf(topLevelValue)
}

class YAMLMappingImpl(parent: PsiElement, node: MappingNode) : YAMLPsiElementImpl(parent, node.range()), YAMLMapping {
  override val keyValues: List<YAMLKeyValue> = node.value.map { YAMLKeyValueImpl(this, it.keyNode, it.valueNode) }
  override fun getChildren(): Array<PsiElement> = keyValues.toTypedArray()
}

class YAMLKeyValueImpl(parent: PsiElement, key: Node, valueNode: Node) :
  YAMLPsiElementImpl(parent, TextRange(key.startMark.index, maxOf(key.endMark.index, valueNode.endMark.index))), YAMLKeyValue {
  override val keyText: String = (key as? ScalarNode)?.value ?: ""
  /** An empty value (`key:`) has no element. */
  override val value: YAMLValue? = value(this, valueNode).takeUnless { it is YAMLScalar && it.textRange.length == 0 }
  override fun getChildren(): Array<PsiElement> = listOfNotNull<PsiElement>(value).toTypedArray()
}

class YAMLSequenceImpl(parent: PsiElement, node: SequenceNode) : YAMLPsiElementImpl(parent, node.range()), YAMLSequence {
  private val items = node.value.map { value(this, it) }
  override fun getChildren(): Array<PsiElement> = items.toTypedArray()
}

class YAMLScalarImpl(parent: PsiElement, node: ScalarNode) : YAMLPsiElementImpl(parent, node.range()), YAMLScalar {
  override val textValue: String = node.value
}
