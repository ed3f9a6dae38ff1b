// Stand-in for the IDE host's GutterIconRenderer: the icon a highlighter shows in the gutter and the action a click on it performs.
package com.intellij.openapi.editor.markup

import com.intellij.openapi.actionSystem.AnAction
import javax.swing.Icon

abstract class GutterIconRenderer {
  abstract fun getIcon(): Icon

  open fun getTooltipText(): String? = null

  open fun getClickAction(): AnAction? = null

  abstract override fun equals(other: Any?): Boolean

  abstract override fun hashCode(): Int

  /** Where in the gutter the icon stands. */
  enum class Alignment { LEFT }
}
