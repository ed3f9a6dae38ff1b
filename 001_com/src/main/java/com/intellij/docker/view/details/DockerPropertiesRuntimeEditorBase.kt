/*
 * Shows read-only properties as a two-column name/value table, with a toolbar action that copies
 * every row as a "name: value" line. Subclasses add rows through addRow, either as a fixed string
 * or as a producer that is evaluated on every read. The component is built lazily on first access.
 * At that moment the table is filled from the shared item list, and a refresh-on-show hook is
 * installed only if dynamic rows exist by then.
 */
package com.intellij.docker.view.details

import com.intellij.docker.i18n.DockerBundle
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.UiDataProvider
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.remoteServer.util.Column
import com.intellij.remoteServer.util.JTableWrapper
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.update.Activatable
import com.intellij.util.ui.update.UiNotifyConnector
import java.awt.datatransfer.StringSelection
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Internal
open class DockerPropertiesRuntimeEditorBase(@Nls title: String) : DockerRuntimeEditorBase(title) {
  /**
   * Built once, on first read, so the rows a subclass adds before that read decide whether the
   * refresh hook is installed.
   */
  val component: JComponent by lazy { createComponent() }

  protected class NameColumn : ColumnBase(DockerBundle.message("DockerPropertiesRuntimeEditor.NameColumn.title")) {
    public override fun getColumnValue(row: DockerProperty): String {
      return row.name
    }
  }

  protected class ValueColumn : ColumnBase(DockerBundle.message("DockerPropertiesRuntimeEditor.ValueColumn.title")) {
    public override fun getColumnValue(row: DockerProperty): String {
      return row.value
    }
  }

  private class DockerStaticProperty(@Nls name: String, override val value: String) : DockerProperty(name)

  /**
   * Calls the producer on every read of value, so the table and the copy action both see the
   * current result.
   */
  private class DockerDynamicProperty(@Nls name: String, private val valueProducer: () -> String) : DockerProperty(name) {
    override val value: String get() = valueProducer.invoke()
  }

  protected fun addRow(@Nls name: String, value: String?) {
    // A null value is stored as an empty string.
    addRow(DockerStaticProperty(name, value ?: ""))
  }

  protected fun addRow(@Nls name: String, valueProducer: (() -> String)) {
    addRow(DockerDynamicProperty(name, valueProducer))
  }

  private val myItems: MutableList<DockerProperty> = ArrayList<DockerProperty>()

  private val myPropsTable: JBTable = JBTable()

  private fun addRow(row: DockerProperty) {
    myItems.add(row)
  }

  private fun createComponent(): JComponent {
    // Wraps the table so that a help lookup on it answers with contextHelpId.
    return UiDataProvider.wrapComponent(createTable()) { sink ->
      sink.set(PlatformCoreDataKeys.HELP_ID, contextHelpId)
    }
  }

  private fun createTable(): JPanel {
    val decorator = ToolbarDecorator.createDecorator(myPropsTable)
    val text = DockerBundle.message("DockerPropertiesRuntimeEditor.action.copy.to.clipboard.name")

    val panel = decorator.addExtraAction(object : DumbAwareAction(text, null, AllIcons.Actions.Copy) {
      override fun actionPerformed(e: AnActionEvent) {
        // Reads the values at click time; rows Id = abc and Status = running give the text "Id:
        // abc\nStatus: running".
        val content = myItems.joinToString("\n") { "${it.name}: ${it.value}" }
        CopyPasteManager.getInstance().setContents(StringSelection(content))
      }
    }).createPanel()

    // The column order is name first, then value.
    val myPropsTableWrapper = JTableWrapper<DockerProperty>(myPropsTable, arrayOf<ColumnBase>(NameColumn(), ValueColumn()))
    myPropsTableWrapper.setInputRows(myItems)


    // Checked only when the component is created; if no dynamic row exists by then, no hook is
    // installed, even for rows added later.
    val destination = myItems.filterIsInstance<DockerDynamicProperty>()
    if (destination.isNotEmpty()) {
      // Dynamic values are recomputed each time the table is shown
      UiNotifyConnector.installOn(myPropsTable, object : Activatable {
        override fun showNotify() {
          // Passing the rows again makes the table re-read each value, so dynamic values are
          // recomputed.
          myPropsTableWrapper.setInputRows(myItems)
        }
      })
    }
    return panel
  }

  /**
   * The name is fixed when the property is created; each subclass decides how value is obtained.
   */
  protected abstract class DockerProperty(val name: String) {

    abstract val value: String
  }

  protected abstract class ColumnBase(@Nls name: String) : Column<DockerProperty>(name)
}
