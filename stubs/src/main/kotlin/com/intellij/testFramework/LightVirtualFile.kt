// Stand-in for the IDE host's LightVirtualFile: a file that lives in memory only. The host stand-in makes none.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile

abstract class LightVirtualFile : VirtualFile() {
  /** The file this one stands for, if any. */
  open val originalFile: VirtualFile? get() = null
}
