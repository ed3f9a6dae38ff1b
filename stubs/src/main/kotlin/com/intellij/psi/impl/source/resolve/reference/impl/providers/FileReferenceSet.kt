// Stand-in for the IDE host's file references: a path split at its slashes, each part resolving against the folder before it.
package com.intellij.psi.impl.source.resolve.reference.impl.providers

import com.intellij.host.HostFileSystem
import com.intellij.host.HostPsiDirectory
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Conditions
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReference
import com.intellij.util.Function
import com.intellij.util.IncorrectOperationException
import java.net.URLDecoder
import java.nio.file.Path

/**
 * This stub ignores provider, caseSensitive, endingSlashNotAllowed and fileTypes, which the IDE's
 * set uses when it parses and resolves the path.
 */
open class FileReferenceSet(
  private val text: String,
  private val element: PsiElement,
  private val startInElement: Int,
  provider: Any?,
  caseSensitive: Boolean,
  private val endingSlashNotAllowed: Boolean,
  fileTypes: Array<FileType>?,
) {
  protected open fun isUrlEncoded(): Boolean = false

  protected open fun isSoft(): Boolean = false

  open fun couldBeConvertedTo(relative: Boolean): Boolean = true

  /** Which files completion offers; the host stand-in completes no paths. */
  protected open fun getReferenceCompletionFilter(): Condition<PsiFileSystemItem> = Conditions.alwaysTrue()

  private var defaultPathEvaluator: Function<PsiFile, Collection<PsiFileSystemItem>>? = null

  /** The host stand-in knows one customization: where relative paths start. */
  fun <T> addCustomization(key: Key<T>, value: T) {
    // Any other key is dropped here, whereas the IDE's set keeps every customization it is given.
    @Suppress("UNCHECKED_CAST")
    if (key == DEFAULT_PATH_EVALUATOR_OPTION) defaultPathEvaluator = value as Function<PsiFile, Collection<PsiFileSystemItem>>
  }

  fun getAllReferences(): Array<FileReference> {
    val references = ArrayList<FileReference>()
    var start = 0
    for (part in text.split('/')) {
      if (part.isNotEmpty()) references += FileReference(this, TextRange(startInElement + start, startInElement + start + part.length), references.size, part)
      start += part.length + 1
    }
    return references.toTypedArray()
  }

  /** Relative paths start at the folder of the element's file, or the first the default path evaluator gives; a path from "/" at the project's folder. */
  internal fun resolve(index: Int): PsiFileSystemItem? {
    val project = element.project ?: return null
    val psiFile = element.containingFile ?: return null
    // Only the first default context is tried, where the IDE resolves against each context the
    // evaluator gives.
    val base = defaultPathEvaluator?.apply(psiFile)?.firstOrNull()?.virtualFile ?: psiFile.virtualFile?.parent ?: return null
    var file: VirtualFile? = if (text.startsWith("/")) project.basePath?.let { HostFileSystem.findFile(Path.of(it)) } else base
    for (reference in getAllReferences().take(index + 1)) {
      val name = if (isUrlEncoded()) URLDecoder.decode(reference.part, Charsets.UTF_8) else reference.part
      file = when (name) {
        "." -> file
        ".." -> file?.parent
        else -> file?.findChild(name)
      }
    }
    return file?.let { if (it.isDirectory) HostPsiDirectory(project, it) else PsiManager.getInstance(project).findFile(it) }
  }

  internal fun soft(): Boolean = isSoft()

  internal val host: PsiElement get() = element

  companion object {
    @JvmField val DEFAULT_PATH_EVALUATOR_OPTION: Key<Function<PsiFile, Collection<PsiFileSystemItem>>> = Key("DEFAULT_PATH_EVALUATOR_OPTION")
    @JvmField val DIRECTORY_FILTER: Condition<PsiFileSystemItem> = Condition { it.virtualFile?.isDirectory == true }
  }
}

open class FileReference(private val set: FileReferenceSet, private val range: TextRange, private val index: Int, val part: String) : PsiReference {
  constructor(original: FileReference) : this(original.set, original.range, original.index, original.part)

  override fun getElement(): PsiElement = set.host
  override fun getRangeInElement(): TextRange = range
  override fun resolve(): PsiElement? = set.resolve(index)
  override fun getCanonicalText(): String = part
  /**
   * The IDE's file reference renames or rebinds its part of the path; this stub throws instead.
   */
  override fun handleElementRename(newElementName: String): PsiElement = throw IncorrectOperationException("A path is not renamed here")
  override fun bindToElement(element: PsiElement): PsiElement = throw IncorrectOperationException("A path is not rebound here")
  override fun isReferenceTo(element: PsiElement): Boolean = resolve() == element
  override fun getVariants(): Array<Any> = emptyArray()
  override fun isSoft(): Boolean = set.soft()
}
