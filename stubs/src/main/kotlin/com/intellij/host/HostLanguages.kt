// Part of the host stand-in: the languages of plugin.xml (file types, detectors, parser definitions), a file's text as a view provider, a directory as PSI.
package com.intellij.host

import com.intellij.lang.Language
import com.intellij.lang.ParserDefinition
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import java.nio.file.Files
import java.nio.file.Path

object HostLanguages {
  private val application get() = ApplicationManager.getApplication() as HostApplication

  private fun registered(epName: String): List<Pair<Any, Map<String, String>>> =
    application.extensions(epName).map { it to application.extensionAttributes(it) }

  fun fileTypes(): List<Pair<FileType, Map<String, String>>> = registered("com.intellij.fileType").map { it.first as FileType to it.second }

  fun detectors(): List<FileTypeRegistry.FileTypeDetector> = application.extensions("com.intellij.fileTypeDetector").map { it as FileTypeRegistry.FileTypeDetector }

  fun parserDefinition(language: Language): ParserDefinition? =
    registered("com.intellij.lang.parserDefinition").firstOrNull { it.second["language"] == language.id }?.first as ParserDefinition?

  /** [file] parsed as its file type's language, or null when no parser definition is registered for it. */
  fun parse(project: Project, file: VirtualFile): PsiFile? {
    val language = (file.fileType as? LanguageFileType)?.language ?: return null
    if (language == org.jetbrains.yaml.YAMLLanguage.INSTANCE) return org.jetbrains.yaml.psi.impl.YAMLFileImpl(HostFileViewProvider(project, file, Files.readString(Path.of(file.path))))
    if (language == com.intellij.json.JsonLanguage) return com.intellij.json.psi.impl.JsonFileImpl(HostFileViewProvider(project, file, Files.readString(Path.of(file.path))))
    return parserDefinition(language)?.createFile(HostFileViewProvider(project, file, Files.readString(Path.of(file.path))))
  }
}

class HostFileViewProvider(private val project: Project?, private val file: VirtualFile?, private val text: CharSequence) : FileViewProvider {
  /**
   * Gives no document, where the platform's view providers give the file's document; code here
   * sees only the text it was handed.
   */
  override fun getDocument(): Document? = null
  override fun getContents(): CharSequence = text
  override fun getVirtualFile(): VirtualFile? = file
  override fun getProject(): Project? = project
}

class HostPsiDirectory(private val project: Project, private val file: VirtualFile) : PsiDirectory {
  override fun getProject(): Project = project
  override fun getContainingFile(): PsiFile? = null
  override fun isValid(): Boolean = file.isValid
  override fun isPhysical(): Boolean = true
  override fun getNavigationElement(): PsiElement = this
  /**
   * An empty range at zero, where the platform's directory gives null for its text range.
   */
  override fun getTextRange(): TextRange = TextRange(0, 0)
  override fun getUseScope(): SearchScope = LocalSearchScope(this)
  override fun getVirtualFile(): VirtualFile = file
  override fun getText(): String = file.name
}
