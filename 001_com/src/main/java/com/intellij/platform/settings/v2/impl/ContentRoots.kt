package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.annotations.ApiStatus

/**
 * The project's `ProjectRootManager` content roots, sorted by URL.
 *
 * Roots nested under another content root are dropped.
 */
@ApiStatus.Internal
@RequiresReadLock
internal fun Project.topmostContentRoots(): List<VirtualFile> {
  ThreadingAssertions.softAssertReadAccess()
  val roots = ProjectRootManager.getInstance(this).contentRoots
  // Nesting is judged on URL strings only, and a root survives only if its URL is in the kept set.
  val kept = collapseNestedRoots(roots.map { it.url }).toSet()
  return roots.filter { it.url in kept }.sortedBy(VirtualFile::getUrl)
}

/**
 * The project context's file-context source URLs: those of the first [SettingsContentRootsProvider],
 * or else the project's base path as a URL.
 */
@RequiresReadLock
internal fun fileContextRootUrls(project: Project): List<String> {
  ThreadingAssertions.softAssertReadAccess()
  val provider = SettingsContentRootsProvider.EP_NAME.extensionList.firstOrNull()
  // Only the first registered provider is consulted. Without one, a project with no base path
  // yields an empty list.
  return provider?.rootUrls(project)
         ?: listOfNotNull(project.basePath?.let(VfsUtilCore::pathToUrl))
}

/**
 * Drops roots nested under another root in [roots]; returns kept roots sorted.
 *
 * Pure core of [topmostContentRoots].
 */
internal fun collapseNestedRoots(roots: Collection<String>): List<String> {
  // Duplicate URLs collapse here, so each kept root appears once.
  val all = roots.toSet()
  return all.filterNot { candidate -> candidate.indices.any { i -> candidate[i] == '/' && candidate.substring(0, i) in all } }.sorted()
}
