// Stand-in for the host's YAML plug-in: the PSI of a YAML file built from snakeyaml's node tree, with the nodes' text ranges.
package org.jetbrains.yaml.psi.impl

import com.intellij.host.HostPsiManager
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.tree.IElementType
import org.jetbrains.yaml.YAMLElementTypes
import org.jetbrains.yaml.YAMLLanguage
import org.jetbrains.yaml.YAMLTokenTypes
import org.jetbrains.yaml.psi.*
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.error.YAMLException
import org.yaml.snakeyaml.nodes.MappingNode
import org.yaml.snakeyaml.nodes.Node
import org.yaml.snakeyaml.nodes.ScalarNode
import org.yaml.snakeyaml.nodes.SequenceNode
import java.io.StringReader

abstract class YAMLPsiElementImpl(private val parent: PsiElement?, private val range: TextRange, private val type: IElementType) : YAMLPsiElement {
  override fun getParent(): PsiElement? = parent
  override fun getContainingFile(): PsiFile = generateSequence<PsiElement>(this) { it.parent }.last() as PsiFile
  override fun getProject(): Project? = containingFile.project
  override fun isValid(): Boolean = true
  override fun isPhysical(): Boolean = containingFile.isPhysical
  override fun getNavigationElement(): PsiElement = this
  override fun getTextRange(): TextRange = range
  override fun getText(): String = containingFile.text.substring(textRange.startOffset, textRange.endOffset)
  override fun getUseScope(): SearchScope = LocalSearchScope(containingFile)
  override fun getLanguage(): Language = YAMLLanguage.INSTANCE
  override fun getFirstChild(): PsiElement? = children.firstOrNull()
  override fun getLastChild(): PsiElement? = children.lastOrNull()
  override fun getNextSibling(): PsiElement? = parent?.children?.let { it.getOrNull(it.indexOf(this) + 1) }
  override fun getPrevSibling(): PsiElement? = parent?.children?.let { it.getOrNull(it.indexOf(this) - 1) }
  override fun getNode(): ASTNode = com.intellij.host.PsiTreeNode(this, type)
  override fun getReferences(): Array<PsiReference> = ReferenceProvidersRegistry.getReferencesFromProviders(this)

  /** Replaces this element's text in the file by [newElement]'s; the file is parsed again. */
  override fun replace(newElement: PsiElement): PsiElement {
    (containingFile as YAMLFileImpl).replaceText(textRange, newElement.text)
    return newElement
  }

  override fun toString(): String = "$type('$text')"
}

private fun Node.range() = TextRange(startMark.index, maxOf(startMark.index, endMark.index))

private fun value(parent: PsiElement, node: Node): YAMLValue = when (node) {
  is MappingNode -> YAMLMappingImpl(parent, node)
  is SequenceNode -> YAMLSequenceImpl(parent, node)
  is ScalarNode -> when (node.scalarStyle) {
    DumperOptions.ScalarStyle.SINGLE_QUOTED, DumperOptions.ScalarStyle.DOUBLE_QUOTED -> YAMLQuotedTextImpl(parent, node)
    else -> YAMLScalarImpl(parent, node)
  }
  else -> YAMLScalarImpl(parent, node as ScalarNode)
}

/** A file of [viewProvider]'s text; its documents are what snakeyaml reads before the first error, if any. */
class YAMLFileImpl(private val viewProvider: FileViewProvider) : YAMLPsiElementImpl(null, TextRange(0, 0), IElementType("FILE", YAMLLanguage.INSTANCE)), YAMLFile {
  private var contents: String = viewProvider.contents.toString()
  private var parsed: List<YAMLDocument>? = null

  override val documents: List<YAMLDocument>
    get() = parsed ?: parse().also { parsed = it }

  private fun parse(): List<YAMLDocument> {
    val documents = ArrayList<YAMLDocument>()
    try {
      Yaml(LoaderOptions()).composeAll(StringReader(contents)).forEach { documents += YAMLDocumentImpl(this, it) }
    }
    catch (_: YAMLException) {
    }
    return documents
  }

  internal fun replaceText(range: TextRange, text: String) {
    contents = contents.replaceRange(range.startOffset, range.endOffset, text)
    parsed = null
    project?.let { (PsiManager.getInstance(it) as? HostPsiManager)?.childrenChanged(this) }
  }

  override fun getText(): String = contents
  override fun getTextRange(): TextRange = TextRange(0, contents.length)
  override fun getContainingFile(): PsiFile = this
  override fun getLanguage(): Language = YAMLLanguage.INSTANCE
  override fun getProject(): Project? = viewProvider.project
  override fun isPhysical(): Boolean = virtualFile != null
  override fun getVirtualFile(): VirtualFile? = viewProvider.virtualFile
  override fun getViewProvider(): FileViewProvider = viewProvider
  override fun getChildren(): Array<PsiElement> = documents.toTypedArray()
  override fun getNextSibling(): PsiElement? = null
  override fun getPrevSibling(): PsiElement? = null
}

class YAMLDocumentImpl(parent: PsiElement, node: Node) : YAMLPsiElementImpl(parent, node.range(), YAMLElementTypes.DOCUMENT), YAMLDocument {
  override val topLevelValue: YAMLValue = value(this, node)
  override fun getChildren(): Array<PsiElement> = arrayOf(topLevelValue)
}

class YAMLMappingImpl(parent: PsiElement, node: MappingNode) : YAMLPsiElementImpl(parent, node.range(), YAMLElementTypes.MAPPING), YAMLMapping {
  override val keyValues: List<YAMLKeyValue> = node.value.map { YAMLKeyValueImpl(this, it.keyNode, it.valueNode) }
  override fun getChildren(): Array<PsiElement> = keyValues.toTypedArray()
}

class YAMLKeyValueImpl(parent: PsiElement, key: Node, valueNode: Node) :
  YAMLPsiElementImpl(parent, TextRange(key.startMark.index, maxOf(key.endMark.index, valueNode.endMark.index)), YAMLElementTypes.KEY_VALUE_PAIR), YAMLKeyValue {
  override val keyText: String = (key as? ScalarNode)?.value ?: ""
  override val key: PsiElement? = (key as? ScalarNode)?.let { YAMLTokenImpl(this, it.range(), YAMLTokenTypes.SCALAR_KEY) }
  /** An empty value (`key:`) has no element. */
  override val value: YAMLValue? = value(this, valueNode).takeUnless { it is YAMLScalar && it.textRange.length == 0 }
  override fun getChildren(): Array<PsiElement> = listOfNotNull(key, value).toTypedArray()
}

class YAMLSequenceImpl(parent: PsiElement, node: SequenceNode) : YAMLPsiElementImpl(parent, node.range(), YAMLElementTypes.SEQUENCE), YAMLSequence {
  override val items: List<YAMLValue> = node.value.map { value(this, it) }
  override fun getChildren(): Array<PsiElement> = items.toTypedArray()
}

open class YAMLScalarImpl(parent: PsiElement, node: ScalarNode) : YAMLPsiElementImpl(parent, node.range(), when (node.scalarStyle) {
  DumperOptions.ScalarStyle.PLAIN -> YAMLElementTypes.SCALAR_PLAIN_VALUE
  DumperOptions.ScalarStyle.SINGLE_QUOTED, DumperOptions.ScalarStyle.DOUBLE_QUOTED -> YAMLElementTypes.SCALAR_QUOTED_STRING
  else -> YAMLElementTypes.SCALAR_TEXT_VALUE
}), YAMLScalar {
  override val textValue: String = node.value
  private val token = YAMLTokenImpl(this, node.range(), YAMLTokenTypes.TEXT)
  override fun getChildren(): Array<PsiElement> = arrayOf(token)
}

class YAMLQuotedTextImpl(parent: PsiElement, node: ScalarNode) : YAMLScalarImpl(parent, node), YAMLQuotedText

/** A token: a key, or the text of a scalar. */
class YAMLTokenImpl(parent: PsiElement, range: TextRange, type: IElementType) : YAMLPsiElementImpl(parent, range, type)
