// Stand-in for the IDE host's PathUtil: the file name of a path of either OS family.
package com.intellij.util

object PathUtil {
  @JvmStatic
  fun getFileName(path: String): String = path.trimEnd('/', '\\').substringAfterLast('/').substringAfterLast('\\')
}
