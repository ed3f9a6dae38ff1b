// Stand-in for the IDE host's WindowsPathUtils: the roots of a Windows machine's paths under a routed prefix.
package com.intellij.platform.eel.provider.utils

object WindowsPathUtils {
  /** The UNC root `<root>\server\share` that [path] lies under, if it does. */
  fun extractUncRoot(root: String, path: String): String? {
    val names = path.replace('/', '\\').removePrefix(root.replace('/', '\\')).trimStart('\\').split('\\')
    return if (names.size >= 3 && names[0] == "@") "$root\\@\\${names[1]}\\${names[2]}" else null
  }

  /** The drive roots `<root>\A:` ... `<root>\Z:`. */
  fun expandPerDriveRoots(root: String): List<String> = ('A'..'Z').map { "$root\\$it:" }
}
