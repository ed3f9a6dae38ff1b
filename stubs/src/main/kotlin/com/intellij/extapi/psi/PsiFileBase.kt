// Stand-in for the IDE host's PsiFileBase: a language's file, parsed by the language's registered parser definition.
package com.intellij.extapi.psi

import com.intellij.host.HostLanguages
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.PsiBuilderFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.FileElement
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope

abstract class PsiFileBase(private val viewProvider: FileViewProvider, private val language: Language) : PsiFile {
  /**
   * Parsed once on first use and kept, unlike the IDE, which reparses the tree when the document
   * changes.
   */
  private val root: FileElement by lazy {
    val definition = HostLanguages.parserDefinition(language) ?: error("No parser definition is registered for ${language.id}")
    val builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(project), viewProvider.contents)
    (definition.createParser(project).parse(definition.fileNodeType, builder) as FileElement).also { it.setPsi(this) }
  }

  override fun getNode(): ASTNode = root

  override fun getLanguage(): Language = language

  override fun getViewProvider(): FileViewProvider = viewProvider

  override fun getVirtualFile(): VirtualFile? = viewProvider.virtualFile

  override fun getProject(): Project? = viewProvider.project

  override fun getContainingFile(): PsiFile = this

  /**
   * Always true here; the IDE's file turns invalid once its virtual file goes away.
   */
  override fun isValid(): Boolean = true

  override fun isPhysical(): Boolean = virtualFile != null

  override fun getNavigationElement(): PsiElement = this

  override fun getTextRange(): TextRange = TextRange(0, root.textLength)

  override fun getText(): String = root.text

  override fun getUseScope(): SearchScope = LocalSearchScope(this)

  override fun getChildren(): Array<PsiElement> = root.getChildren(null).map { it.psi }.toTypedArray()

  override fun getFirstChild(): PsiElement? = root.firstChildNode?.psi

  override fun getLastChild(): PsiElement? = root.lastChildNode?.psi

  override fun toString(): String = "${language.id} file"
}
