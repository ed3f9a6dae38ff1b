// Stand-in for the IDE host's Kotlin UI DSL: a panel of rows, each a line of cells, built as real Swing components.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableProperty
import java.awt.Color
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.AbstractButton
import javax.swing.BorderFactory
import javax.swing.border.Border
import javax.swing.Icon
import javax.swing.ButtonGroup
import javax.swing.JCheckBox
import javax.swing.JEditorPane
import javax.swing.JRadioButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField
import javax.swing.DefaultComboBoxModel
import javax.swing.ListCellRenderer
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBTextField
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

enum class AlignX { LEFT, CENTER, RIGHT, FILL }

enum class AlignY { TOP, CENTER, BOTTOM, FILL }

class DialogPanel : JPanel(GridBagLayout()) {
  fun withBorder(border: Border): DialogPanel = apply { this.border = border }

  fun withBackground(color: Color?): DialogPanel = apply { background = color }

  /** Checks the rules of the cells and, where all pass, writes their values to their properties; the errors found. */
  fun validateAndApply(): List<String> = validateAndApply(this)

  /** Writes the values of its cells to their properties. */
  fun apply() = apply(this)

  /** The rules of the cells, by component: each gives the first error of its component's rules, or null. */
  val componentValidateCallbacks: Map<JComponent, () -> com.intellij.openapi.ui.ValidationInfo?> get() = validateCallbacks(this)

  /** Checks of the panel as a whole. */
  val validateCallbacks: MutableList<() -> com.intellij.openapi.ui.ValidationInfo?> = mutableListOf()
}

class Panel internal constructor(private val component: JPanel) {
  private var rows = 0

  fun row(init: Row.() -> Unit): Row {
    val row = Row().apply(init)
    add(row.component, 0)
    return row
  }

  /** The label is the row's first cell. */
  fun row(label: String, init: Row.() -> Unit): Row = row {
    label(label)
    init()
  }

  /** Rows under a titled line. */
  fun group(title: String, indent: Boolean = true, init: Panel.() -> Unit): Row {
    val rowsPanel = JPanel(GridBagLayout()).apply { border = BorderFactory.createTitledBorder(title) }
    Panel(rowsPanel).init()
    add(rowsPanel, if (indent) 20 else 0)
    return Row()
  }

  /** Rows in a group with no title. */
  fun group(init: Panel.() -> Unit): Row = group("", init = init)

  /** Rows laid out with [configuration]'s gaps; the host stand-in keeps its own. */
  fun customizeSpacingConfiguration(configuration: SpacingConfiguration, init: Panel.() -> Unit) = init()

  /** Rows under a titled line that can fold them away. */
  fun collapsibleGroup(title: String, init: Panel.() -> Unit): CollapsibleRow {
    val rowsPanel = JPanel(GridBagLayout())
    Panel(rowsPanel).init()
    val titled = JPanel(java.awt.BorderLayout()).apply { border = BorderFactory.createTitledBorder(title); add(rowsPanel) }
    add(titled, 0)
    return CollapsibleRow(rowsPanel, titled)
  }

  /** Rows whose radio buttons are one group: selecting one clears the others. */
  fun buttonsGroup(indent: Boolean = false, init: Panel.() -> Unit): RowsRange {
    val rowsPanel = JPanel(GridBagLayout())
    Panel(rowsPanel).init()
    val group = ButtonGroup()
    fun collect(c: java.awt.Container) {
      c.components.forEach { if (it is JRadioButton) group.add(it) else if (it is java.awt.Container) collect(it) }
    }
    collect(rowsPanel)
    add(rowsPanel, if (indent) 20 else 0)
    return RowsRange(rowsPanel)
  }

  /** Rows set in from the left. */
  fun indent(init: Panel.() -> Unit): RowsRange {
    val rowsPanel = JPanel(GridBagLayout())
    Panel(rowsPanel).init()
    add(rowsPanel, 20)
    return RowsRange(rowsPanel)
  }

  private fun add(rowComponent: JComponent, leftInset: Int) {
    component.add(rowComponent, GridBagConstraints(0, rows++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                   Insets(2, leftInset, 2, 0), 0, 0))
  }
}

class RowsRange internal constructor(private val component: JComponent) {
  fun visibleIf(predicate: ObservableProperty<Boolean>): RowsRange = apply { component.bindVisible(predicate) }
}

internal fun JComponent.bindVisible(predicate: ObservableProperty<Boolean>) {
  isVisible = predicate.get()
  predicate.afterChange { isVisible = it }
}

class Row internal constructor() {
  internal val component = JPanel(GridBagLayout())

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun textField(): Cell<JBTextField> = cell(JBTextField())

  fun <T> comboBox(items: Collection<T>, renderer: ListCellRenderer<in T?>? = null): Cell<ComboBox<T>> =
    cell(ComboBox(DefaultComboBoxModel<T>(java.util.Vector(items))).apply { renderer?.let { setRenderer(it) } })

  fun passwordField(): Cell<JPasswordField> = cell(JPasswordField())

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun checkBox(text: String): Cell<JCheckBox> = cell(JCheckBox(text))

  fun visible(isVisible: Boolean): Row = apply { component.isVisible = isVisible }

  /** A text that may hold links; like a comment, it takes the row's width. */
  fun text(text: String): Cell<JEditorPane> = cell(textPane(text)).align(AlignX.FILL)

  /** A cell whose component is set later. */
  fun placeholder(): Placeholder = Placeholder(cell(JPanel(java.awt.BorderLayout())))

  fun visibleIf(predicate: ObservableProperty<Boolean>): Row = apply { component.bindVisible(predicate) }

  /** A gray note; where [action] is given, clicking it runs the action. */
  fun comment(text: String, action: (() -> Unit)? = null): Cell<JEditorPane> = cell(textPane(text)).align(AlignX.FILL).apply {
    component.foreground = Color.GRAY
    action?.let { component.addMouseListener(object : MouseAdapter() { override fun mouseClicked(e: MouseEvent) = it() }) }
  }

  fun layout(layout: RowLayout): Row = this

  /** A link: clicking it runs [action]. */
  fun link(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<javax.swing.JButton> = cell(javax.swing.JButton(text).apply {
    isBorderPainted = false
    isContentAreaFilled = false
    foreground = Color.BLUE
    addActionListener(action)
  })

  fun button(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<javax.swing.JButton> =
    cell(javax.swing.JButton(text).apply { addActionListener(action) })

  /** The component in a scroll pane. */
  fun <T : JComponent> scrollCell(component: T): Cell<T> {
    val scrollPane = com.intellij.ui.components.JBScrollPane(component)
    cell(scrollPane)
    return Cell(component, this.component, scrollPane)
  }

  /** The row takes the panel's free height, and its filling cells with it. */
  fun resizableRow(): Row = apply {
    (component.parent?.layout as? GridBagLayout)?.let { it.setConstraints(component, it.getConstraints(component).apply { weighty = 1.0; fill = GridBagConstraints.BOTH }) }
    val layout = component.layout as GridBagLayout
    for (cell in component.components) {
      val constraints = layout.getConstraints(cell)
      if (constraints.fill == GridBagConstraints.HORIZONTAL) layout.setConstraints(cell, constraints.apply { weighty = 1.0; fill = GridBagConstraints.BOTH })
    }
  }

  fun <T> comboBox(model: javax.swing.ComboBoxModel<T>): Cell<com.intellij.openapi.ui.ComboBox<T>> = cell(com.intellij.openapi.ui.ComboBox(model))

  /** One toggle button an item, shown as [renderer] tells. */
  fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> =
    createSegmentedButton(items, renderer)

  /** A field with a button that chooses a file as [fileChooserDescriptor] allows. */
  fun textFieldWithBrowseButton(fileChooserDescriptor: com.intellij.openapi.fileChooser.FileChooserDescriptor): Cell<com.intellij.openapi.ui.TextFieldWithBrowseButton> =
    cell(com.intellij.openapi.ui.TextFieldWithBrowseButton().apply {
      addActionListener { com.intellij.openapi.fileChooser.FileChooser.chooseFiles(fileChooserDescriptor, null, this, null) { text = it.first().path } }
    })

  fun <T : JComponent> cell(component: T): Cell<T> {
    this.component.add(component, GridBagConstraints(this.component.componentCount, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     Insets(0, 0, 0, 6), 0, 0))
    return Cell(component, this.component)
  }
}

/** A read-only text that asks for the width of its longest line, not the width it was first laid out in. */
private fun textPane(text: String): JEditorPane = object : JEditorPane("text/plain", text) {
  override fun getPreferredSize(): Dimension {
    if (isPreferredSizeSet) return super.getPreferredSize()
    val metrics = getFontMetrics(font)
    val lines = this.text.lines()
    val width = lines.maxOf { kotlin.math.ceil(javax.swing.plaf.basic.BasicGraphicsUtils.getStringWidth(this, metrics, it)).toInt() } + 1
    return Dimension(width + insets.left + insets.right, lines.size * metrics.height + insets.top + insets.bottom)
  }
}.apply { isEditable = false; isOpaque = false }

class Cell<out T : JComponent> internal constructor(val component: T, private val row: JPanel, private val placed: JComponent = component) {
  fun align(align: AlignX): Cell<T> = update {
    anchor = when (align) {
      AlignX.RIGHT -> GridBagConstraints.EAST
      AlignX.CENTER -> GridBagConstraints.CENTER
      else -> GridBagConstraints.WEST
    }
    if (align == AlignX.FILL) {
      fill = GridBagConstraints.HORIZONTAL
      weightx = 1.0
    }
    else fill = GridBagConstraints.NONE
  }

  /** The label goes into the row, in the cell's column, before the cell's component: it and the cells after it move one column on. */
  fun label(text: String): Cell<T> = apply {
    val layout = row.layout as GridBagLayout
    val column = layout.getConstraints(placed).gridx
    for (cell in row.components) layout.setConstraints(cell, layout.getConstraints(cell).apply { if (gridx >= column) gridx++ })
    row.add(JLabel(text).also { it.labelFor = component }, GridBagConstraints(column, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                             GridBagConstraints.NONE, Insets(0, 0, 0, 6), 0, 0),
            row.components.indexOf(placed))
  }

  /** A gray note after the component. */
  fun comment(text: String): Cell<T> = apply {
    row.add(JLabel(text).apply { foreground = Color.GRAY }, GridBagConstraints(row.componentCount, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                          GridBagConstraints.NONE, Insets(0, 0, 0, 6), 0, 0))
  }

  fun enabled(isEnabled: Boolean): Cell<T> = apply { component.isEnabled = isEnabled }

  fun gap(rightGap: RightGap): Cell<T> = update { insets = Insets(0, 0, 0, if (rightGap == RightGap.SMALL) 6 else 16) }

  /** The component asks for the focus once it shows. */
  fun focused(): Cell<T> = apply { javax.swing.SwingUtilities.invokeLater { component.requestFocusInWindow() } }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  /** The panel is not applied while [condition] holds for the component; [message] tells why. */
  fun errorOnApply(message: String, condition: (T) -> Boolean): Cell<T> = apply { component.addRule { message.takeIf { condition(component) } } }

  /** Told each change of a text component's text, or each switch of a check box or button. */
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply {
    (component as? AbstractButton)?.addItemListener { listener(component) }
    (component as? javax.swing.text.JTextComponent)?.document?.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = listener(component)

      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = listener(component)

      override fun changedUpdate(e: javax.swing.event.DocumentEvent) = listener(component)
    })
  }

  fun visibleIf(predicate: ObservableProperty<Boolean>): Cell<T> = apply { component.bindVisible(predicate) }

  fun align(align: AlignY): Cell<T> = update {
    anchor = when (align) {
      AlignY.TOP -> GridBagConstraints.NORTHWEST
      AlignY.BOTTOM -> GridBagConstraints.SOUTHWEST
      else -> GridBagConstraints.WEST
    }
  }

  /** The component's gaps around it, in place of the row's. */
  fun customize(gaps: com.intellij.ui.dsl.gridLayout.UnscaledGaps): Cell<T> = update { insets = Insets(gaps.top, gaps.left, gaps.bottom, gaps.right) }

  fun visible(isVisible: Boolean): Cell<T> = apply { placed.isVisible = isVisible }

  fun bold(): Cell<T> = apply { component.font = component.font.deriveFont(java.awt.Font.BOLD) }

  /** This cell's column takes the row's free width. */
  fun resizableColumn(): Cell<T> = update { weightx = 1.0 }

  private fun update(change: GridBagConstraints.() -> Unit): Cell<T> = apply {
    val layout = row.layout as GridBagLayout
    layout.setConstraints(placed, layout.getConstraints(placed).apply(change))
  }
}

enum class RightGap { SMALL, COLUMNS }

/** A cell of a row whose component is set, and replaced, later. */
class Placeholder internal constructor(private val cell: Cell<JPanel>) {
  var component: JComponent? = null
    set(value) {
      field = value
      cell.component.removeAll()
      value?.let { cell.component.add(it) }
      cell.component.revalidate()
    }

  fun align(align: AlignX): Placeholder = apply { cell.align(align) }
}

/** A button that performs [action]. */
fun Row.actionButton(action: com.intellij.openapi.actionSystem.AnAction): Cell<javax.swing.JButton> =
  cell(javax.swing.JButton(action.templatePresentation.icon).apply {
    toolTipText = action.templatePresentation.text
    addActionListener { action.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent(null)) }
  })

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { Panel(it).init() }

/** A group whose rows show while it is expanded. */
class CollapsibleRow internal constructor(private val rows: JComponent, private val titled: JComponent = rows) {
  private val expandedListeners = ArrayList<(Boolean) -> Unit>()

  var expanded: Boolean
    get() = rows.isVisible
    set(value) {
      rows.isVisible = value
      expandedListeners.forEach { it(value) }
    }

  fun addExpandedListener(listener: (Boolean) -> Unit) {
    expandedListeners += listener
  }

  fun setTitleFont(font: java.awt.Font) {
    (titled.border as? javax.swing.border.TitledBorder)?.titleFont = font
  }
}

/** The gaps of a panel's rows and cells. */
interface SpacingConfiguration

open class IntelliJSpacingConfiguration : SpacingConfiguration
