// Stand-in for the IDE host's ApplicationNamesInfo: the folder name a product keeps its projects in (IdeaProjects for idea).
package com.intellij.openapi.application

class ApplicationNamesInfo private constructor() {
  /** The one of this IDE, which the host stand-in runs as idea. */
  fun getDefaultProjectDirectoryName(): String = getDefaultProjectDirectoryName("idea", "IntelliJ IDEA")

  companion object {
    @JvmStatic fun getInstance(): ApplicationNamesInfo = ApplicationNamesInfo()

    @JvmStatic fun getDefaultProjectDirectoryName(platformPrefix: String, ideName: String): String =
      platformPrefix.replaceFirstChar { it.uppercaseChar() } + "Projects"
  }
}
