// Stand-in for the IDE host's list cell renderer DSL: a label per item, its text and tooltip set by the caller.
package com.intellij.ui.dsl.listCellRenderer

import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList
import javax.swing.ListCellRenderer

class LcrRow<T>(val value: T) {
  internal var text: String = ""
  var toolTipText: String? = null

  fun text(text: String) {
    this.text = text
  }
}

fun <T> listCellRenderer(init: LcrRow<T>.() -> Unit): ListCellRenderer<T> = object : ListCellRenderer<T> {
  private val label = DefaultListCellRenderer()

  override fun getListCellRendererComponent(list: JList<out T>?, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
    val row = LcrRow(value).apply(init)
    return label.getListCellRendererComponent(list, row.text, index, isSelected, cellHasFocus).also { label.toolTipText = row.toolTipText }
  }
}

fun <T> textListCellRenderer(textExtractor: (T) -> String?): ListCellRenderer<T> = listCellRenderer { text(textExtractor(value) ?: "") }
