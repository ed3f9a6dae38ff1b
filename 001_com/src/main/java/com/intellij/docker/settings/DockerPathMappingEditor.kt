/*
 * Backs a two-column Swing table with myItems, one path mapping per row. Cell edits, the add and
 * remove buttons and the items setter all change that list, then tell the table model to redraw.
 */
package com.intellij.docker.settings

import com.intellij.docker.agent.settings.DockerPathMappingImpl
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.table.AbstractTableModel

/**
 * The table of a connection's path mappings: a local folder and where the engine sees it. A row that is not edited keeps
 * its mapping object, so the page can tell an edit by identity.
 */
internal class DockerPathMappingEditor(project: Project?) {
  private val myItems = ArrayList<DockerPathMappingImpl>()

  private val myModel = object : AbstractTableModel() {
    override fun getRowCount(): Int = myItems.size

    override fun getColumnCount(): Int = 2

    override fun getColumnName(column: Int): String =
      DockerBundle.message(if (column == 0) "DockerPathMappingEditor.column.local.path" else "DockerPathMappingEditor.column.virtual.machine.path")

    override fun getValueAt(row: Int, column: Int): Any? = myItems[row].let { if (column == 0) it.localPath else it.virtualMachinePath }

    override fun isCellEditable(row: Int, column: Int): Boolean = true

    override fun setValueAt(value: Any?, row: Int, column: Int) {
      val old = myItems[row]
      // An edit replaces the row with a new mapping that keeps the other column's path, so only
      // edited rows lose their original object.
      myItems[row] = if (column == 0) DockerPathMappingImpl(old.virtualMachinePath, value as String?)
      else DockerPathMappingImpl(value as String?, old.localPath)
      fireTableRowsUpdated(row, row)
    }
  }

  private val myTable = JTable(myModel)

  val panel: JComponent = JPanel(BorderLayout()).apply {
    add(JScrollPane(myTable), BorderLayout.CENTER)
    add(JPanel(FlowLayout(FlowLayout.LEFT)).apply {
      add(JButton("+").apply {
        addActionListener {
          myItems += DockerPathMappingImpl("", "")
          myModel.fireTableDataChanged()
        }
      })
      add(JButton("-").apply {
        addActionListener {
          // Rows are removed from the highest index down, so each removal leaves the lower indices
          // in place. Selecting rows 1 and 3 removes 3, then 1; ascending order would remove 1 and
          // then the old row 4.
          myTable.selectedRows.sortedDescending().forEach { myItems.removeAt(it) }
          myModel.fireTableDataChanged()
        }
      })
    }, BorderLayout.SOUTH)
  }

  /**
   * The getter hands out a copy, so callers cannot change the list behind the model. The setter
   * stores the given objects themselves.
   */
  var items: List<DockerPathMappingImpl>
    get() = ArrayList(myItems)
    set(value) {
      myItems.clear()
      myItems += value
      myModel.fireTableDataChanged()
    }
}
