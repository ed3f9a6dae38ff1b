// Stand-in for the IDE host's VirtualFilePointer: a file by its URL, found again while it exists.
package com.intellij.openapi.vfs.pointers

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager

class VirtualFilePointer(val url: String) {
  val file: VirtualFile?
    get() = VirtualFileManager.getInstance().findFileByUrl(url)
}
