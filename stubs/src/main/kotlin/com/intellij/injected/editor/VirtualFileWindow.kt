// Stand-in for the IDE host's files that stand for another: injected fragments and delegating files. The host stand-in makes none.
package com.intellij.injected.editor

import com.intellij.openapi.vfs.VirtualFile

interface VirtualFileWindow {
  val delegate: VirtualFile
}

interface VirtualFileDelegate {
  val delegate: VirtualFile
}
