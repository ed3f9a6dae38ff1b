package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.ui.utils.nonOpaquePanel
import com.intellij.docker.utils.getDockerServers
import com.intellij.docker.utils.getOrCreateDockerLocalServer
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Placeholder
import com.intellij.util.containers.nullize
import com.jetbrains.gateway.welcomeScreen.MultistagePanel
import com.jetbrains.gateway.welcomeScreen.MultistagePanelControls
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.nio.file.Path
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.annotations.ApiStatus

/**
 * The wizard's first stage: the Docker connection to build on and where the dev container's sources come from, a Git
 * repository or a local devcontainer.json ([source] chosen first, else the repository). Next is enabled while the chosen
 * source's form is valid. With no Docker connection, the default one is made, registered and offered.
 */
@ApiStatus.Internal
class DevcontainerSetupBuildContextStagePanel(
  private val lifetime: Lifetime,
  private val project: Project?,
  private val source: BuildSource?,
) : MultistagePanel<DevcontainerDeployContext> {
  enum class BuildSource { LOCAL_PROJECT, VCS_PROJECT }

  /** A source's form: valid once its input is checked, then it puts the source into the context. */
  interface Component {
    val panel: DialogPanel
    val isValid: Boolean

    suspend fun setupContext(context: DevcontainerDeployContext)
  }

  private var myLifetime: LifetimeDefinition? = null
  private var myComponents: Map<BuildSource, Component> = emptyMap()
  private var mySource = source ?: BuildSource.VCS_PROJECT
  private lateinit var myServers: ComboBox<RemoteServer<DockerCloudConfiguration>>
  private lateinit var myForm: Placeholder
  private lateinit var myControls: MultistagePanelControls

  override val component: JComponent = nonOpaquePanel {
    row(DockerGatewayBundle.message("DevcontainerSetupBuildContextStagePanel.docker")) {
      myServers = comboBox(getDockerServers().nullize() ?: listOf(getOrCreateDockerLocalServer())).align(Align.FILL).component
      myServers.addActionListener { updateNext() }
    }
    row {
      segmentedButton(BuildSource.entries) { text = DockerGatewayBundle.message("DevcontainerSetupBuildContextStagePanel.source.$it") }
        .whenItemSelected { mySource = it; showForm() }
        .selectedItem = mySource
    }
    row {
      myForm = placeholder().align(Align.FILL)
    }
  }

  override fun onEnter(context: DevcontainerDeployContext, controls: MultistagePanelControls) {
    myControls = controls
    val lifetime = lifetime.createNested().also { myLifetime = it }
    // Validity may be told off the event thread (the Git check runs in the background).
    val validationCallback: (Boolean) -> Unit = { SwingUtilities.invokeLater(::updateNext) }
    myComponents = mapOf(
      BuildSource.VCS_PROJECT to DevcontainerSetupGitContextComponent(lifetime, context.gitData, project?.basePath?.let { Path.of(it) }, validationCallback),
      BuildSource.LOCAL_PROJECT to DevcontainerSetupLocalContextComponent(lifetime, context.buildFromLocalSources?.modelFile?.toString(), validationCallback),
    )
    showForm()
  }

  override suspend fun onNext(context: DevcontainerDeployContext) {
    @Suppress("UNCHECKED_CAST")
    val server = myServers.selectedItem as RemoteServer<DockerCloudConfiguration>
    // Only the chosen source is built from.
    context.gitData = null
    context.buildFromLocalSources = null
    myComponents.getValue(mySource).setupContext(context)
    context.applyServer(server)
  }

  override fun onLeave() {
    myLifetime?.terminate()
    myLifetime = null
  }

  private fun showForm() {
    if (!::myForm.isInitialized) return
    myForm.component = myComponents[mySource]?.panel
    updateNext()
  }

  private fun updateNext() {
    if (!::myControls.isInitialized) return
    myControls.isNextEnabled = myServers.selectedItem != null && myComponents[mySource]?.isValid == true
  }
}
