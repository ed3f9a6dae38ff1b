// Stand-in for the IDE host's OSAgnosticPathUtil: paths of either OS family, whatever this machine is.
package com.intellij.openapi.util.io

object OSAgnosticPathUtil {
  /** A POSIX root, a Windows drive (`C:\`, `C:/`) or a UNC path. */
  fun isAbsolute(path: String): Boolean = path.startsWith("/") || path.startsWith("\\\\") || Regex("^[A-Za-z]:[\\\\/]").containsMatchIn(path)
}
