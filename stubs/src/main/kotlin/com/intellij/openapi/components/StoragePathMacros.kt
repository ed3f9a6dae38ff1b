// Stand-in for the IDE host's StoragePathMacros: the storage file names that stand for a place the host chooses.
package com.intellij.openapi.components

object StoragePathMacros {
  /** The project's workspace file, which is not shared with the project. */
  const val WORKSPACE_FILE: String = "\$WORKSPACE_FILE\$"
}
