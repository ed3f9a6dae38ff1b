/*
 * Edits a Compose target through a form that is built lazily on the first createComponent and then
 * filled at once from the configuration. The files are edited as one semicolon-separated text,
 * which apply splits, trims and stores without empty entries. The service list is filled
 * asynchronously. loadServices runs the Compose config command on the chosen connection in the
 * Docker coroutine scope, then swaps the combo model on the UI thread and notifies listeners.
 * reset starts such a load whenever files are configured.
 */
package com.intellij.docker.remote.compose.target

import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent

/**
 * The editor of a Docker Compose run target: the connection, the configuration files (separated by `;`), the service, whose
 * list is read from the files (`docker compose config --services`), and the Compose project's name.
 */
class DockerComposeTargetConfigurable(
  private val project: Project,
  private val config: DockerComposeTargetEnvironmentConfiguration,
  /** The language the target is made for, if any. */
  val primaryLanguage: LanguageRuntimeType<*>?,
  private val parentConfigurable: Configurable?,
) : Configurable {
  /**
   * The connection names are read once, when the editor is created, so connections added later do
   * not appear.
   */
  private val serverField = ComboBox(DefaultComboBoxModel(RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()).map { it.name }.toTypedArray()))
  private val filesField = JBTextField()
  private val serviceField = ComboBox(DefaultComboBoxModel<String>())
  private val projectNameField = JBTextField()
  private val loadServicesListeners = mutableListOf<() -> Unit>()
  /**
   * For example, "a.yml; ;b.yml " gives [a.yml, b.yml].
   */
  private val files: List<String> get() = filesField.text.split(';').map(String::trim).filter(String::isNotEmpty)

  private val component: DialogPanel by lazy {
    panel {
      row(DockerBundle.message("DockerTargetConfigurable.server")) { cell(serverField).align(AlignX.FILL) }
      row(DockerBundle.message("DockerComposeTargetConfigurable.files")) {
        cell(filesField).align(AlignX.FILL).errorOnApply(DockerBundle.message("DockerComposeTargetConfigurable.error.no.files")) { it.text.isBlank() }
      }
      row(DockerBundle.message("DockerComposeTargetConfigurable.service")) {
        cell(serviceField).align(AlignX.FILL)
        button(DockerBundle.message("DockerComposeTargetConfigurable.load.services")) { loadServices() }
      }
      row(DockerBundle.message("DockerComposeTargetConfigurable.project.name")) { cell(projectNameField).align(AlignX.FILL) }
    }.also { reset() }
  }

  /** [listener] is told each time the services have been read from the files and one is selected. */
  fun addLoadServicesListener(listener: () -> Unit) {
    loadServicesListeners += listener
  }

  override fun getDisplayName(): String = DockerBundle.message("DockerComposeTargetConfigurable.display.name")

  override fun createComponent(): DialogPanel = component

  fun getPreferredFocusedComponent(): JComponent = filesField

  /**
   * Always reporting a change makes the host call apply every time.
   */
  override fun isModified(): Boolean = true

  override fun apply() {
    val values = config.values
    // With nothing selected, the casts store null.
    values.dockerServerName = serverField.selectedItem as String?
    values.configurationFiles = files
    values.serviceName = serviceField.selectedItem as String?
    values.projectName = projectNameField.text.trim().ifEmpty { null }
  }

  override fun reset() {
    val values = config.values
    // With no connections the model is empty, getElementAt(0) returns null, and nothing is
    // selected.
    serverField.selectedItem = values.dockerServerName ?: serverField.model.getElementAt(0)
    filesField.text = values.configurationFiles.joinToString(";")
    // Until loadServices replaces it, the model holds only the stored service, or nothing.
    serviceField.model = DefaultComboBoxModel(listOfNotNull(values.serviceName).toTypedArray())
    projectNameField.text = values.projectName.orEmpty()
    // Because the load is asynchronous, the service field may change after reset returns.
    if (values.configurationFiles.isNotEmpty()) loadServices()
  }

  /** Lists the services of the files in the service field, keeping the selected one where it is still there. */
  private fun loadServices() {
    // The load stops silently when no connection is selected or the selected name no longer
    // matches a server.
    val server = RemoteServersManager.getInstance().findByName(serverField.selectedItem as String? ?: return, DockerCloudType.getInstance()) ?: return
    // For example, files [a.yml, b.yml] give "-f a.yml -f b.yml config --services".
    val arguments = files.flatMap { listOf("-f", it) } + listOf("config", "--services")
    // The modality is captured here so the UI update can still run while a modal settings dialog
    // is open.
    val modalityState = ModalityState.current()
    DockerMainCoroutineScopeHolder.getInstance().launch {
      // Any failure is logged and treated as an empty list, which empties the service field.
      val services = runCatching { server.configuration.createDockerComposeCli().run(*arguments.toTypedArray()) { lines -> lines.filter(String::isNotBlank) } }
        .onFailure { LOG.warn(it) }
        .getOrDefault(emptyList())
      ApplicationManager.getApplication().invokeLater({
        val selected = serviceField.selectedItem
        serviceField.model = DefaultComboBoxModel(services.toTypedArray())
        // The previous choice is kept if it is still listed; otherwise the first service is
        // selected, or nothing when the list is empty.
        serviceField.selectedItem = selected.takeIf { it in services } ?: services.firstOrNull()
        // Listeners run on the UI thread, after the new selection has been set.
        loadServicesListeners.forEach { it() }
      }, modalityState)
    }
  }

  private companion object {
    val LOG = Logger.getInstance(DockerComposeTargetConfigurable::class.java)
  }
}
