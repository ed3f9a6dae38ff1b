// Stand-in for the IDE host's Kotlin UI DSL segmented button: one toggle button an item, one of them selected.
package com.intellij.ui.dsl.builder

import javax.swing.ButtonGroup
import javax.swing.JPanel
import javax.swing.JToggleButton

class SegmentedButton<T> internal constructor(private val cell: Cell<JPanel>, private val buttons: Map<T, JToggleButton>) {
  /** How an item is shown. */
  class ItemPresentation {
    /**
     * The host's presentation also has an icon and an enabled flag; this one has only text and
     * tooltip.
     */
    var text: String? = null
    var toolTipText: String? = null
  }

  private val listeners = ArrayList<(T) -> Unit>()

  var selectedItem: T?
    get() = buttons.entries.firstOrNull { it.value.isSelected }?.key
    set(value) {
      buttons[value]?.isSelected = true
      value?.let { item -> listeners.forEach { it(item) } }
    }

  init {
    buttons.forEach { (item, button) -> button.addActionListener { listeners.forEach { it(item) } } }
  }

  fun whenItemSelected(listener: (T) -> Unit): SegmentedButton<T> = apply { listeners += listener }

  fun gap(rightGap: RightGap): SegmentedButton<T> = apply { cell.gap(rightGap) }
}

internal fun <T> Row.createSegmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> {
  val group = ButtonGroup()
  val buttons = items.associateWith { item ->
    val presentation = SegmentedButton.ItemPresentation().apply { renderer(item) }
    JToggleButton(presentation.text).apply {
      toolTipText = presentation.toolTipText
      group.add(this)
    }
  }
  return SegmentedButton(cell(JPanel().apply { buttons.values.forEach(::add) }), buttons)
}
