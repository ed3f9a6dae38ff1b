// Stand-in for the IDE host's two-side text diff viewer: an editor for each side.
package com.intellij.diff.tools.util.side

import com.intellij.diff.tools.util.DiffSplitter
import com.intellij.diff.tools.util.base.DiffViewerBase
import com.intellij.diff.util.Side
import com.intellij.host.HostEditor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx

/**
 * Built from two documents here, unlike the platform's viewer, which takes a diff context and
 * request.
 */
abstract class TwosideTextDiffViewer(document1: Document, document2: Document) : DiffViewerBase() {
  val editor1: EditorEx = HostEditor(document1)
  val editor2: EditorEx = HostEditor(document2)
  val editors: List<EditorEx> = listOf(editor1, editor2)

  init {
    component.add(DiffSplitter(editor1.component, editor2.component))
  }

  fun getEditor(side: Side): EditorEx = side.select(editors)
}
