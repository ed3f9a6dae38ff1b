// Stand-in for the IDE host's TrashBin: the desktop's trash, where the platform has one.
package com.intellij.util.io

import com.intellij.openapi.vfs.VirtualFile
import java.awt.Desktop

object TrashBin {
  @JvmStatic fun isSupported(): Boolean = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)

  @JvmStatic fun canMoveToTrash(file: VirtualFile): Boolean = file.isValid && file.fileSystem is com.intellij.openapi.vfs.LocalFileSystem
}
