// Stand-in for the IDE host's Kotlin UI DSL, the parts of a settings form beside the panel: alignment, row layout, check box binding.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import javax.swing.JCheckBox

object Align {
  val FILL: AlignX = AlignX.FILL
}

enum class RowLayout { PARENT_GRID }

fun Cell<JCheckBox>.bindSelected(property: AtomicBooleanProperty): Cell<JCheckBox> = apply {
  component.isSelected = property.get()
  component.addItemListener { property.set(component.isSelected) }
  property.afterChange { if (component.isSelected != it) component.isSelected = it }
}
