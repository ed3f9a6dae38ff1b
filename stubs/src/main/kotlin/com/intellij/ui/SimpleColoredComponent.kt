// Stand-in for the IDE host's SimpleColoredComponent and SimpleTextAttributes: a label of styled runs of text.
package com.intellij.ui

import java.awt.Color
import java.awt.Font
import javax.swing.Icon
import javax.swing.JComponent

class SimpleTextAttributes(val style: Int, val fgColor: Color?) {
  companion object {
    const val STYLE_PLAIN: Int = Font.PLAIN
    const val STYLE_STRIKEOUT: Int = 1 shl 2

    const val STYLE_ITALIC: Int = Font.ITALIC

    @JvmField val GRAYED_ATTRIBUTES: SimpleTextAttributes = SimpleTextAttributes(STYLE_PLAIN, Color.GRAY)
    @JvmField val GRAYED_ITALIC_ATTRIBUTES: SimpleTextAttributes = SimpleTextAttributes(STYLE_ITALIC, Color.GRAY)
    @JvmField val REGULAR_ATTRIBUTES: SimpleTextAttributes = SimpleTextAttributes(STYLE_PLAIN, null)
  }
}

open class SimpleColoredComponent : JComponent() {
  private val fragments = ArrayList<Pair<String, SimpleTextAttributes>>()
  var icon: Icon? = null
    private set

  fun setIcon(icon: Icon?) {
    this.icon = icon
  }

  fun append(fragment: String, attributes: SimpleTextAttributes) {
    fragments += fragment to attributes
  }

  /** The text of all runs. */
  override fun toString(): String = fragments.joinToString("") { it.first }
}
