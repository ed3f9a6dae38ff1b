// Stand-in for the IDE host's diff preview in an editor tab: the view's selected change shown as a diff in the preview file's tab.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vfs.VirtualFile

abstract class EditorTabDiffPreview {
  /** The file of the diff's editor tab. */
  abstract val previewFile: VirtualFile

  abstract fun isPreviewOpen(): Boolean

  /** Opens the tab, focused when [requestFocus]; false when there is nothing to show. */
  abstract fun openPreview(requestFocus: Boolean): Boolean
}
