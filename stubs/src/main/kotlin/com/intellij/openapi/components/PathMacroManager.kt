// Stand-in for the IDE host's PathMacroManager: a project's paths written with $PROJECT_DIR$ and $USER_HOME$ instead of the folders.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

class PathMacroManager private constructor(private val project: Project) {
  private val macros: List<Pair<String, String>>
    get() = listOfNotNull(project.basePath?.let { "\$PROJECT_DIR\$" to it }, "\$USER_HOME\$" to System.getProperty("user.home"))

  fun expandPath(path: String): String = macros.fold(path) { text, (macro, folder) -> text.replace(macro, folder) }

  /** The folder of the longest macro that [path] starts in is written as the macro. */
  fun collapsePath(path: String): String =
    macros.filter { (_, folder) -> path == folder || path.startsWith("$folder/") }.maxByOrNull { it.second.length }
      ?.let { (macro, folder) -> macro + path.removePrefix(folder) } ?: path

  fun collapsePathNonNull(path: String): String = collapsePath(path)

  companion object {
    @JvmStatic fun getInstance(project: Project): PathMacroManager = PathMacroManager(project)
  }
}
