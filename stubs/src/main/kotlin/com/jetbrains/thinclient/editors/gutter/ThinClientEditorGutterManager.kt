// Stand-in for the thin client's gutter manager: which lines of an editor the gutter leaves unnumbered because they are folded away.
package com.jetbrains.thinclient.editors.gutter

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.function.IntPredicate

object ThinClientEditorGutterManager {
  val FOLDING_HIDDEN_LINES: Key<IntPredicate> = Key.create("thin.client.folding.hidden.lines")

  fun setFoldingHiddenLines(editor: Editor, lifetime: Lifetime, hiddenLines: IntPredicate) {
    editor.putUserData(FOLDING_HIDDEN_LINES, hiddenLines)
    lifetime.onTermination { if (editor.getUserData(FOLDING_HIDDEN_LINES) === hiddenLines) editor.putUserData(FOLDING_HIDDEN_LINES, null) }
  }
}
