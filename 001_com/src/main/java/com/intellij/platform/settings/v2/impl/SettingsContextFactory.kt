package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem
import com.intellij.platform.settings.v2.ContextFactory
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.access
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock

internal class SettingsContextFactory : ContextFactory {
  override fun app(): SettingsContext = AppSettingsContext

  override fun project(project: Project): SettingsContext = ProjectSettingsContext(project)

  /**
   * The file context is keyed to the **content root** containing [virtualFile] plus the
   * path relative to that root. A file without a persistent file, inside an archive file
   * system, or outside every content root degrades to the project context.
   */
  @RequiresReadLock
  override fun file(virtualFile: VirtualFile, project: Project): SettingsContext {
    ThreadingAssertions.softAssertReadAccess()
    // A file without a persistent backing file has no stable path to key on, so it falls back to
    // the project context.
    val persistentFile = nearestPersistentFile(virtualFile) ?: return project(project)
    // Archive entries are never matched against content roots, so they share the project context.
    if (persistentFile.fileSystem is ArchiveFileSystem) return project(project)
    val path = persistentFile.path
    val (rootUrl, relativePath) = fileContextRootUrls(project)
                                    .firstNotNullOfOrNull { rootUrl -> path.pathUnder(rootUrl.urlPath())?.let { rootUrl to it } }
                                  ?: return project(project)
    return FileSettingsContext(project.locationHash, rootUrl, relativePath)
  }

  /**
   * Layers the language of [psiFile] over its file context, or over the project context
   * when the PSI file has no virtual file.
   */
  @RequiresReadLock
  override fun file(psiFile: PsiFile): SettingsContext {
    ThreadingAssertions.softAssertReadAccess()
    val fileContext = psiFile.virtualFile?.let { file(it, psiFile.project) } ?: project(psiFile.project)
    return fileContext.access { language = psiFile.language }
  }

  override fun deserialize(identity: String): SettingsContext? {
    val parts = identity.split('|', limit = 4)
    return when (parts[0]) {
      "app" -> if (parts.size == 1) AppSettingsContext else malformed(identity)
      "project" -> if (parts.size == 2 && parts[1].isNotEmpty()) ProjectSettingsContext(parts[1]) else malformed(identity)
      "file" -> if (parts.size == 4 && parts[1].isNotEmpty() && parts[2].isNotEmpty()) FileSettingsContext(parts[1], parts[2], parts[3]) else malformed(identity)
      else -> malformed(identity)
    }
  }

  private fun malformed(identity: String): SettingsContext? {
    // The problem is reported through LOG.error, and callers receive null rather than an
    // exception.
    LOG.error("Malformed settings context identity '$identity'")
    return null
  }

  private companion object {
    private val LOG = Logger.getInstance(SettingsContextFactory::class.java)
  }
}
