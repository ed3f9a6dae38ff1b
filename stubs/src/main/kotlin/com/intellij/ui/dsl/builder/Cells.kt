// Stand-in for the IDE host's Kotlin UI DSL, the parts of a settings form beside the panel: alignment, row layout, check box binding.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import javax.swing.JCheckBox

object Align {
  val FILL: AlignX = AlignX.FILL
  val CENTER: AlignX = AlignX.CENTER
}

enum class RowLayout { PARENT_GRID, INDEPENDENT }

fun Cell<JCheckBox>.bindSelected(property: AtomicBooleanProperty): Cell<JCheckBox> = apply {
  component.isSelected = property.get()
  component.addItemListener { property.set(component.isSelected) }
  property.afterChange { if (component.isSelected != it) component.isSelected = it }
}

/** The field shows [property] and sets it as it is typed into. */
fun <T : javax.swing.text.JTextComponent> Cell<T>.bindText(property: com.intellij.openapi.observable.properties.AtomicProperty<String>): Cell<T> = apply {
  component.text = property.get()
  component.document.addDocumentListener(object : javax.swing.event.DocumentListener {
    override fun insertUpdate(e: javax.swing.event.DocumentEvent) = property.set(component.text)
    override fun removeUpdate(e: javax.swing.event.DocumentEvent) = property.set(component.text)
    override fun changedUpdate(e: javax.swing.event.DocumentEvent) = property.set(component.text)
  })
  property.afterChange { if (component.text != it) component.text = it }
}
