// Stand-in for the IDE host's VfsUtilCore.
package com.intellij.openapi.vfs

object VfsUtilCore {
  /** Whether [ancestor] is [file] or one of its parents; [strict] leaves [file] itself out. */
  @JvmStatic fun isAncestor(ancestor: VirtualFile, file: VirtualFile, strict: Boolean): Boolean =
    generateSequence(if (strict) file.parent else file) { it.parent }.any { it == ancestor }

  @JvmStatic fun pathToUrl(path: String): String = "file://$path"

  @JvmStatic fun virtualToIoFile(file: VirtualFile): java.io.File = java.io.File(file.path)
}
