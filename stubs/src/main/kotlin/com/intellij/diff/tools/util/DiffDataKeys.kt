// Stand-in for the IDE host's diff data keys: what a view offers to the diff actions shown in it.
package com.intellij.diff.tools.util

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.vcs.changes.EditorTabDiffPreview

object DiffDataKeys {
  /** The diff preview a view shows in an editor tab. */
  @JvmField val EDITOR_TAB_DIFF_PREVIEW: DataKey<EditorTabDiffPreview> = DataKey("EditorTabDiffPreview")
}
