/*
 * Settings page that lists Docker connections, with an editor beside the list for the one
 * selected. A removal only moves the server to a pending list. Apply first removes those servers
 * from the RemoteServersManager, then applies each remaining configurable, then records the
 * selection. Reset rebuilds the list from the current servers, which drops unapplied additions and
 * removals, and selects again the last applied or initial server.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.utils.createDefaultDockerServer
import com.intellij.docker.utils.getDockerServers
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.text.UniqueNameGenerator
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.DefaultListModel
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.ListSelectionModel

/**
 * The Docker settings page: the Docker connections in a list, the selected one edited by its
 * [DockerNamedConnectionConfigurable]. Connections added or removed here are added to or removed from the servers on apply.
 */
class DockerConnectionsListConfigurable @JvmOverloads constructor(
  private val project: Project? = null,
  private val selectedServerBefore: RemoteServer<DockerCloudConfiguration>? = null,
) : SearchableConfigurable {
  /**
   * One configurable per connection, in list order.
   */
  private val model = DefaultListModel<DockerNamedConnectionConfigurable>()
  private val list = JList(model)
  private val editorPanel = JPanel(BorderLayout())
  /**
   * Servers taken out of the list but not yet out of the manager; cleared by apply or reset.
   */
  private val removed = mutableListOf<RemoteServer<DockerCloudConfiguration>>()

  /** The connection selected when the page was last applied. */
  var lastSelectedServer: RemoteServer<DockerCloudConfiguration>? = selectedServerBefore
    private set

  /**
   * A fresh copy on each read, so it matches the model at the time of the call.
   */
  private val items: List<DockerNamedConnectionConfigurable> get() = (0 until model.size()).map(model::get)

  override fun getId(): String = "Docker"

  override fun getDisplayName(): String = DockerCloudType.getInstance().presentableName

  override fun getHelpTopic(): String = "reference.settings.docker"

  override fun createComponent(): JComponent {
    list.selectionMode = ListSelectionModel.SINGLE_SELECTION
    // Shows each connection's display name rather than the configurable object itself.
    list.cellRenderer = object : DefaultListCellRenderer() {
      override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focus: Boolean): Component =
        super.getListCellRendererComponent(list, (value as DockerNamedConnectionConfigurable).displayName, index, selected, focus)
    }
    // Intermediate selection events are skipped so the editor is rebuilt once per change.
    list.addListSelectionListener { if (!it.valueIsAdjusting) showSelected() }
    val add = JButton("+").apply { addActionListener { addConnection() } }
    val remove = JButton("-").apply { addActionListener { removeSelected() } }
    // Fills the list before the layout is built, so an editor is already shown when the page
    // opens.
    reset()
    return JPanel(BorderLayout()).apply {
      add(JPanel(BorderLayout()).apply {
        add(JPanel().apply { add(add); add(remove) }, BorderLayout.NORTH)
        add(list, BorderLayout.CENTER)
      }, BorderLayout.WEST)
      add(editorPanel, BorderLayout.CENTER)
    }
  }

  /** A new connection named after the server type, numbered where that name is taken. */
  fun addConnection() {
    // The generator tries the base name first, then numbered variants, until no row in the list
    // has that name.
    val name = UniqueNameGenerator.generateUniqueName(DockerCloudType.getInstance().presentableName) { n -> items.none { it.displayName == n } }
    model.addElement(DockerNamedConnectionConfigurable(createDefaultDockerServer(name), project, null, true, list::repaint))
    // Selecting the new row fires the listener, which shows its editor.
    list.selectedIndex = model.size() - 1
  }

  fun removeSelected() {
    // Nothing happens when no row is selected (index -1).
    val index = list.selectedIndex.takeIf { it >= 0 } ?: return
    removed += model.remove(index).editableObject
    // Selects the row that moved into the place of the removed one, or the new last row. Removing
    // the only row leaves the list empty and nothing selected.
    list.selectedIndex = minOf(index, model.size() - 1)
  }

  private fun showSelected() {
    // The old editor is taken out first. Revalidate and repaint are needed because Swing does not
    // lay out again by itself when children change.
    editorPanel.removeAll()
    list.selectedValue?.let { editorPanel.add(it.createComponent(), BorderLayout.CENTER) }
    editorPanel.revalidate()
    editorPanel.repaint()
  }

  /**
   * Modified when any removal is pending or any connection's configurable reports changes.
   */
  override fun isModified(): Boolean = removed.isNotEmpty() || items.any { it.isModified() }

  override fun apply() {
    removed.forEach { RemoteServersManager.getInstance().removeServer(it) }
    removed.clear()
    items.forEach { it.apply() }
    // Remembered so the next reset selects the same server.
    lastSelectedServer = list.selectedValue?.editableObject
  }

  override fun reset() {
    removed.clear()
    model.clear()
    getDockerServers().forEach { model.addElement(DockerNamedConnectionConfigurable(it, project, null, false, list::repaint)) }
    // Prefers the server selected at the last apply, else the one given at construction; when
    // neither is in the list the result is -1.
    val selected = items.indexOfFirst { it.editableObject == (lastSelectedServer ?: selectedServerBefore) }
    // Falls back to the first row. With no servers, index 0 is out of range and nothing is
    // selected.
    list.selectedIndex = if (selected >= 0) selected else 0
    // Called directly so the editor matches the selection even when setting the index fires no
    // event, as with an empty list.
    showSelected()
  }
}
