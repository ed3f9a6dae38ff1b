/*
 * Shows a Podman executable setting for a Docker connection: either use the default path
 * automatically or pick a binary by hand. The flag, the path field and the stored configuration
 * stay in sync through reset, apply and isModified, and each change reports the effective path to
 * the constructor callback. Connection tests run through a single task executor, which is
 * cancelled when the editor is disposed. Each test shows the Podman version in the path field and
 * hands the result back to the caller on the UI dispatcher.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.createAgent
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.components.JBTextFieldWithHint
import com.intellij.docker.ui.utils.onTextChanged
import com.intellij.docker.ui.utils.updateExecutableVersion
import com.intellij.docker.ui.utils.withFileDescriptor
import com.intellij.docker.ui.utils.withValidator
import com.intellij.docker.utils.SingleTaskExecutor
import com.intellij.openapi.application.UI
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.observable.util.not
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.Disposer
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.annotations.RequiresEdt

import javax.swing.JComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PodmanConnectionExecutableEditor(
    coroutineScope: CoroutineScope,
    private val defaultPodmanExePath: String,
    private val onPodmanExecutableSettingsChanged: (String) -> Unit,
) : DockerConnectionConfigurator.ContributedExecutableEditor() {

  /**
   * Defaults to true; while set, getPodmanExecutable ignores the field and the manual path row is
   * hidden.
   */
  private val detectBinaryPathsAutomatically: AtomicBooleanProperty = AtomicBooleanProperty(true)

  val podmanPath = TextFieldWithBrowseButton(JBTextFieldWithHint(25))
  private val singleTaskExecutor = SingleTaskExecutor(coroutineScope, "Podman connection checks")

  /**
   * Ties the field and the pending connection checks to this editor's lifetime.
   */
  init {
    Disposer.register(this, podmanPath)
    Disposer.register(this) {
      singleTaskExecutor.cancel()
    }
  }

  override fun createEditor(): JComponent = panel {
    row {
      checkBox(DockerBundle.message("PodmanConnectionConfigurator.checkbox.detect.executable.paths.automatically"))
        .bindSelected(detectBinaryPathsAutomatically)
        .onChanged { checkbox ->
          detectBinaryPathsAutomatically.set(checkbox.isSelected)
          // Reports the effective path, so switching the checkbox on sends the default even if the
          // field holds other text.
          onPodmanExecutableSettingsChanged(getPodmanExecutable())
        }
    }
    indent {
      row(DockerBundle.message("PodmanConnectionExecutableEditor.podman.executable")) {
        cell(podmanPath)
          .withFileDescriptor(null, DockerBundle.message("PodmanConnectionExecutableEditor.choose.podman.executable.location"), arrayOf(PODMAN_DEFAULT_EXECUTABLE))
          .align(AlignX.FILL)
          .withValidator()
          .applyToComponent {
            // Fires on every edit, which can be once per keystroke.
            onTextChanged(this@applyToComponent) { onPodmanExecutableSettingsChanged(getPodmanExecutable()) }
          }
      }
    }.visibleIf(detectBinaryPathsAutomatically.not())
  }

  private fun getPodmanExecutable(): String {
    return if (detectBinaryPathsAutomatically.get()) {
      defaultPodmanExePath
    }
    else {
      podmanPath.text.trim()
    }
  }

  override fun resetEditorFrom(s: DockerCloudConfiguration) {
    // A null value counts as enabled; only an explicit false turns auto-detection off.
    detectBinaryPathsAutomatically.set(s.autoDetectExePaths != false)
    podmanPath.text = (s.contributedData?.get("PodmanConnectionConfigurator.PodmanExecutable") as String?) ?: defaultPodmanExePath
  }

  override fun applyEditorTo(s: DockerCloudConfiguration) {
    // Stores the untrimmed field text even while auto-detection is on, and creates the data map
    // when it is absent.
    s.autoDetectExePaths = detectBinaryPathsAutomatically.get()
    (s.contributedData ?: LinkedHashMap<String, String>().also { s.contributedData = it })["PodmanConnectionConfigurator.PodmanExecutable"] = podmanPath.text
  }

  override fun isModified(config: DockerCloudConfiguration): Boolean {
    val currentPodmanExecutable = (config.contributedData?.get("PodmanConnectionConfigurator.PodmanExecutable") as String?) ?: defaultPodmanExePath
    // Uses the same fallbacks as resetEditorFrom, so a config with no entry and a null flag, once
    // reset, compares equal: the text equals the default and true equals true.
    return currentPodmanExecutable != podmanPath.text || (config.autoDetectExePaths != false) != detectBinaryPathsAutomatically.get()
  }

  @RequiresEdt
  override fun testConnectionOn(configuration: DockerCloudConfiguration, callback: (Result<Unit>) -> Unit) {
    singleTaskExecutor.exec(
      {
        // The version is read before the agent is created, so a missing or broken binary fails
        // before any socket check.
        val podmanVersionResult = safeCatching {
          val podmanCli = getMandatoryPodmanConfigurationData(configuration).podmanCli
          val version = podmanCli.version()
          try {
            val dockerAgent = configuration.createAgent()
            check(dockerAgent.isConnected) { "Connection to Podman is not established" }
            version
          }
          catch (e: ConfigurationException) {
            throw e
          }
          catch (e: Exception) {
            val reason = e.localizedMessage
            throw RuntimeException(
              DockerBundle.message("PodmanConnectionExecutableEditor.connection.to.podman.socket.failed", if (!reason.isNullOrBlank()) 1 else 0, reason), e)
          }
        }
        // The version display is updated on both success and failure.
        withContext(Dispatchers.UI) {
          podmanPath.updateExecutableVersion(podmanVersionResult)
        }
        // Rethrowing sends a failure on to the result handler below.
        podmanVersionResult.getOrThrow()
      },
      { result ->
        withContext(Dispatchers.UI) {
          // Drops the version string so the caller only learns success or failure.
          callback(result.map { })
        }
      })
  }
}
