/*
 * Edits the parent field's key/value pairs in a two-column table of mutable BuildArg rows. The
 * rows are copied in from the parent when the dialog opens and written back as environment
 * variables only when OK is pressed, so cancelling leaves the parent unchanged.
 */
package com.intellij.docker.deployment.ui

import com.intellij.docker.ui.utils.createTableView
import com.intellij.execution.util.EnvironmentVariable
import com.intellij.openapi.application.ApplicationBundle
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.table.TableView
import com.intellij.util.ui.ElementProducer
import javax.swing.JComponent

class DockerBuildSettingsDialog(private val parent: DockerKeyValueFieldWithBrowseButton) : DialogWrapper(parent, true) {
  private val myTableView: TableView<BuildArg>

  init {
    myTableView = createTableView<BuildArg> {
      val name = ApplicationBundle.message("column.name")
      // Each column's setter writes the edited cell straight into its row, which is why BuildArg
      // has var properties.
      column(name, { it.key }) { item, value -> item.key = value }
      val value = ApplicationBundle.message("column.value")
      column(value, { it.value }) { item, value -> item.value = value }
    }.setEmptyText(parent.emptyText)
    // The list is copied into a mutable list so the toolbar's add and remove actions can change
    // it.
    myTableView.listTableModel.items = parent.getPairs().map { BuildArg(it.key, it.value) }.toMutableList()
    title = parent.dialogTitle
    // This call must come after the table is built and filled, because DialogWrapper.init builds
    // the center panel, which reads myTableView.
    init()
  }

  override fun createCenterPanel(): JComponent = panel {
    row {
      cell(
        ToolbarDecorator.createDecorator(myTableView, BuildArg.producer).createPanel()
      ).align(AlignX.FILL)
    }
  }

  override fun doOKAction() {
    super.doOKAction()
    // Every row is sent back as it stands, including rows whose key is still empty.
    parent.setPairs(myTableView.items.map { EnvironmentVariable(it.key, it.value, false) })
  }

  internal data class BuildArg(var key: String, var value: String) {
    companion object {
      val producer: ElementProducer<BuildArg> = object : ElementProducer<BuildArg> {
        // A newly added row starts with an empty key and an empty value.
        override fun createElement(): BuildArg = BuildArg("", "")

        override fun canCreateElement(): Boolean = true
      }
    }
  }
}
