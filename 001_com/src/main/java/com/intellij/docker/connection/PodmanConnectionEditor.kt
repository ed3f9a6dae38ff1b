/*
 * Provides the Podman connection picker for the Docker connection settings editor. Executable path
 * updates go into a state flow, and a background coroutine debounces them, lists connections
 * through the Podman CLI and publishes NotReady, Computing, Computed or Failed states.
 * ComboBoxController renders those states into the combo box. The row is shown only off Linux, and
 * reset, apply and isModified touch the stored connection name only then. createEditor must run
 * before the other overrides because they read lateinit fields it sets.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.cli.PodmanCliExecutor
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.components.ComboBoxController
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.SystemInfo
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

@Suppress("UnstableApiUsage")
internal class PodmanConnectionEditor(
  private val coroutineScope: CoroutineScope,
  private val initialPodmanExecutablePath: String?,
) : DockerConnectionConfigurator.ContributedEditor() {
  private lateinit var podmanConnectionsComboBox: ComboBox<String>
  private lateinit var podmanConnectionsComboBoxController: ComboBoxController
  private val podmanExecutableStateFlow = MutableStateFlow(initialPodmanExecutablePath)
  /**
   * Shared with ComboBoxController, which turns each state into the combo box contents.
   */
  val podmanComboBoxStateFlow = MutableStateFlow<ComboBoxController.State>(ComboBoxController.State.NotReady)
  /**
   * On Linux the row is hidden, and this editor never reads or writes the stored connection name.
   */
  private val podmanConnectionsComboBoxVisible = !SystemInfo.isLinux

  init {
    // calculate connections list only when Podman executable path changes,
    // but not faster than once in PODMAN_EXECUTABLE_PATH_DEBOUNCE_TIME_MILLIS
    @OptIn(FlowPreview::class)
    coroutineScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
      // The flow only emits after 2000 ms without a newer path. collectLatest cancels a listing
      // still running when a newer path arrives, so only the latest path's result is published.
      podmanExecutableStateFlow.debounce(PODMAN_EXECUTABLE_PATH_DEBOUNCE_TIME_MILLIS).collectLatest { podmanExePath ->
        if (!podmanExePath.isNullOrBlank()) {
          podmanComboBoxStateFlow.value = ComboBoxController.State.Computing
          val podmanCliExecutor = PodmanCliExecutor(podmanExePath)
          // A failing CLI call becomes Failed with a localized message instead of throwing out of
          // the collector, which would stop updates for all later paths.
          val result = safeCatching { podmanCliExecutor.listConnections() }
          podmanComboBoxStateFlow.value = result.fold(
            onSuccess = { connections -> ComboBoxController.State.Computed(connections.map { it.name }) },
            onFailure = {
              val message = DockerBundle.message("PodmanConnectionConfigurator.error.podman.connections")
              ComboBoxController.State.Failed(message)
            }
          )
        }
        else {
          // A null or blank path clears any earlier list back to NotReady.
          podmanComboBoxStateFlow.value = ComboBoxController.State.NotReady
        }
      }
    }
  }

  override fun createEditor(): JComponent {
    val panel = panel {
      row {
        podmanConnectionsComboBox = comboBox(CollectionComboBoxModel<String>()).label(
          DockerBundle.message("PodmanConnectionConfigurator.label.podman.connection")).component
        podmanConnectionsComboBoxController = ComboBoxController(podmanConnectionsComboBox, podmanComboBoxStateFlow, coroutineScope, this@PodmanConnectionEditor)
      }.visible(podmanConnectionsComboBoxVisible)
    }

    if (podmanConnectionsComboBoxVisible && initialPodmanExecutablePath != null) {
      updatePodmanConnectionsComboBox(initialPodmanExecutablePath)
    }
    return panel
  }

  fun updatePodmanConnectionsComboBox(podmanExePath: String) {
    podmanExecutableStateFlow.value = podmanExePath
  }

  override fun resetEditorFrom(s: DockerCloudConfiguration) {
    if (podmanConnectionsComboBoxVisible) {
      podmanConnectionsComboBoxController.item = s.storedPodmanConnectionName
    }
  }

  override fun applyEditorTo(s: DockerCloudConfiguration) {
    if (podmanConnectionsComboBoxVisible) {
      s.storedPodmanConnectionName = podmanConnectionsComboBoxController.item
    }
  }

  override fun isModified(config: DockerCloudConfiguration): Boolean {
    // Reads the combo box item rather than the controller's, and a hidden row always reports
    // unmodified.
    return podmanConnectionsComboBoxVisible && podmanConnectionsComboBox.item != config.storedPodmanConnectionName
  }

  override fun setEditorIsSelected(selected: Boolean) {
    super.setEditorIsSelected(selected)
    // Runs even when the row is hidden, so createEditor must have set the controller.
    podmanConnectionsComboBoxController.setParentPanelEnabled(selected)
  }

  companion object {
    /**
     * Waits for PODMAN_EXECUTABLE_PATH_DEBOUNCE_TIME_MILLIS milliseconds before calculating connections list.
     * At the same time, this delay will ensure that the list is calculated as soon as user stopped typing path.
     */
    private const val PODMAN_EXECUTABLE_PATH_DEBOUNCE_TIME_MILLIS = 2000L
  }
}
