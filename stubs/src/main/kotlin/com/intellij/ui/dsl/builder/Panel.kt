// Stand-in for the IDE host's Kotlin UI DSL: a panel of rows, each a line of cells, built as real Swing components.
package com.intellij.ui.dsl.builder

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.Icon
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

enum class AlignX { LEFT, CENTER, RIGHT, FILL }

class DialogPanel : JPanel(GridBagLayout())

class Panel internal constructor(private val component: DialogPanel) {
  private var rows = 0

  fun row(init: Row.() -> Unit): Row {
    val row = Row().apply(init)
    component.add(row.component, GridBagConstraints(0, rows++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    Insets(2, 0, 2, 0), 0, 0))
    return row
  }

  /** The label is the row's first cell. */
  fun row(label: String, init: Row.() -> Unit): Row = row {
    label(label)
    init()
  }
}

class Row internal constructor() {
  internal val component = JPanel(GridBagLayout())
  private var columns = 0

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun textField(): Cell<JTextField> = cell(JTextField())

  fun passwordField(): Cell<JPasswordField> = cell(JPasswordField())

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun checkBox(text: String): Cell<JCheckBox> = cell(JCheckBox(text))

  fun layout(layout: RowLayout): Row = this

  fun <T : JComponent> cell(component: T): Cell<T> {
    this.component.add(component, GridBagConstraints(columns++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     Insets(0, 0, 0, 6), 0, 0))
    return Cell(component, this.component)
  }
}

class Cell<T : JComponent> internal constructor(val component: T, private val row: JPanel) {
  fun align(align: AlignX): Cell<T> = update {
    anchor = when (align) {
      AlignX.RIGHT -> GridBagConstraints.EAST
      AlignX.CENTER -> GridBagConstraints.CENTER
      else -> GridBagConstraints.WEST
    }
    if (align == AlignX.FILL) fill = GridBagConstraints.HORIZONTAL
  }

  /** The label goes into the row, before the cell's component. */
  fun label(text: String): Cell<T> = apply { row.add(JLabel(text).also { it.labelFor = component }, row.components.indexOf(component)) }

  fun enabled(isEnabled: Boolean): Cell<T> = apply { component.isEnabled = isEnabled }

  /** The component asks for the focus once it shows. */
  fun focused(): Cell<T> = apply { javax.swing.SwingUtilities.invokeLater { component.requestFocusInWindow() } }

  /** Told each change of a text component's text. */
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply {
    (component as javax.swing.text.JTextComponent).document.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = listener(component)

      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = listener(component)

      override fun changedUpdate(e: javax.swing.event.DocumentEvent) = listener(component)
    })
  }

  /** This cell's column takes the row's free width. */
  fun resizableColumn(): Cell<T> = update { weightx = 1.0 }

  private fun update(change: GridBagConstraints.() -> Unit): Cell<T> = apply {
    val layout = row.layout as GridBagLayout
    layout.setConstraints(component, layout.getConstraints(component).apply(change))
  }
}

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { Panel(it).init() }
