// Stand-in for the IDE host's combo box speed search: the letters typed on the closed combo box select the first item that starts with them.
package com.intellij.ui

import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.JComboBox

object ComboboxSpeedSearch {
  @JvmStatic
  fun <T> installSpeedSearch(comboBox: JComboBox<T>, textGetter: (T) -> String) {
    val typed = StringBuilder()
    comboBox.addKeyListener(object : KeyAdapter() {
      override fun keyTyped(e: KeyEvent) {
        if (e.keyChar == KeyEvent.VK_ESCAPE.toChar()) return typed.clear().let {}
        typed.append(e.keyChar)
        (0 until comboBox.itemCount).map(comboBox::getItemAt).firstOrNull { textGetter(it).startsWith(typed, ignoreCase = true) }
          ?.let { comboBox.selectedItem = it }
      }
    })
  }
}
