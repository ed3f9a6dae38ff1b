// Stand-in for the IDE host's UI utilities (UIUtil, JBUI, JBFont): Swing's look and feel values, unscaled.
package com.intellij.util.ui

import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Font
import javax.swing.UIManager

object UIUtil {
  @JvmStatic fun invokeLaterIfNeeded(runnable: Runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run() else javax.swing.SwingUtilities.invokeLater(runnable)
  }

  /**
   * A fixed gray here, where the host takes this colour from the current theme.
   */
  @JvmStatic fun getLabelInfoForeground(): Color = Color.GRAY

  @JvmStatic fun getListSelectionBackground(focused: Boolean): Color =
    (if (focused) UIManager.getColor("List.selectionBackground") else null) ?: Color(0xD5, 0xE1, 0xF2)

  @JvmStatic fun getPanelBackground(): Color = UIManager.getColor("Panel.background") ?: Color.LIGHT_GRAY

  @JvmStatic fun getInformationIcon(): javax.swing.Icon? = UIManager.getIcon("OptionPane.informationIcon")

  @JvmStatic fun getErrorIcon(): javax.swing.Icon? = UIManager.getIcon("OptionPane.errorIcon")

  @JvmStatic fun getWarningIcon(): javax.swing.Icon? = UIManager.getIcon("OptionPane.warningIcon")

  @JvmStatic fun getQuestionIcon(): javax.swing.Icon? = UIManager.getIcon("OptionPane.questionIcon")

  /** [parent] or the first of its descendants, depth first, that is a [type]. */
  @JvmStatic fun <T> findComponentOfType(parent: java.awt.Component?, type: Class<T>): T? = when {
    parent == null -> null
    type.isInstance(parent) -> type.cast(parent)
    parent is java.awt.Container -> parent.components.firstNotNullOfOrNull { findComponentOfType(it, type) }
    else -> null
  }

  @JvmStatic fun setEnabled(component: Component, enabled: Boolean, recursively: Boolean) {
    component.isEnabled = enabled
    if (recursively && component is Container) component.components.forEach { setEnabled(it, enabled, true) }
  }
}

object JBUI {
  /**
   * Returns the size unchanged; the host's JBUI.scale multiplies it by the IDE's UI scale.
   */
  @JvmStatic fun scale(size: Int): Int = size

  @JvmStatic fun emptyInsets(): java.awt.Insets = java.awt.Insets(0, 0, 0, 0)

  object Borders {
    @JvmStatic fun empty(): javax.swing.border.Border = javax.swing.BorderFactory.createEmptyBorder()

    @JvmStatic fun empty(offset: Int): JBEmptyBorder = JBEmptyBorder(offset)

    @JvmStatic fun empty(topAndBottom: Int, leftAndRight: Int): javax.swing.border.Border =
      javax.swing.BorderFactory.createEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight)

    @JvmStatic fun customLine(color: Color, thickness: Int): javax.swing.border.Border = javax.swing.BorderFactory.createLineBorder(color, thickness)
  }

  object CurrentTheme {
    object Popup {
      @JvmField val BACKGROUND: Color = UIManager.getColor("PopupMenu.background") ?: Color.WHITE

      /**
       * The active flag is ignored here; the host gives active and inactive popups different
       * border colours.
       */
      @JvmStatic fun borderColor(active: Boolean): Color = UIManager.getColor("PopupMenu.borderColor") ?: Color.GRAY
    }
  }
}

class JBFont private constructor(font: Font) : Font(font) {
  fun asBold(): JBFont = JBFont(deriveFont(BOLD))

  companion object {
    private fun labelFont(): Font = UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13)

    @JvmStatic fun label(): JBFont = JBFont(labelFont())

    @JvmStatic fun h3(): JBFont = JBFont(labelFont().deriveFont(labelFont().size2D * 1.2f))

    @JvmStatic fun smallOrNewUiMedium(): JBFont = JBFont(labelFont().deriveFont(labelFont().size2D - 1f))

    @JvmStatic fun h2(): JBFont = JBFont(labelFont().deriveFont(labelFont().size2D * 1.4f))
  }
}
