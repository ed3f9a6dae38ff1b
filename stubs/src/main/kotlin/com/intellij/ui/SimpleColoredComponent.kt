// Stand-in for the IDE host's SimpleColoredComponent: a label of styled runs of text.
package com.intellij.ui

import javax.swing.Icon
import javax.swing.JComponent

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
