// Stand-in for the IDE host's TextComponentAccessor: how a chooser reads and writes the text of a component.
package com.intellij.openapi.ui

import javax.swing.JTextField

interface TextComponentAccessor<T> {
  fun getText(component: T): String

  fun setText(component: T, text: String)

  companion object {
    @JvmField
    val TEXT_FIELD_WHOLE_TEXT: TextComponentAccessor<JTextField> = object : TextComponentAccessor<JTextField> {
      override fun getText(component: JTextField): String = component.text

      override fun setText(component: JTextField, text: String) {
        component.text = text
      }
    }
  }
}
