/*
 * A wizard stage that asks for the project's folder inside the built dev container. On entry it
 * fills the field with the path chosen before, else the dev container's workspace path, else
 * nothing. Each edit rechecks the path, shows or clears an error on the field, and enables or
 * disables Next. On Next the trimmed text goes into the context.
 */
package com.intellij.clouds.docker.gateway.ui.stages

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.docker.ui.utils.nonOpaquePanel
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Align
import com.jetbrains.gateway.welcomeScreen.MultistagePanel
import com.jetbrains.gateway.welcomeScreen.MultistagePanelControls
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus

/** The project to open: a folder inside the built dev container, its workspace first; Next is enabled while it is an absolute path. */
@ApiStatus.Internal
class DevcontainerLocateRemoteProjectPanel(disposable: Disposable) : MultistagePanel<DevcontainerDeployContext> {
  private val myValidator = ComponentValidator(disposable)
  private lateinit var myPath: JBTextField
  /**
   * Null until the first onEnter; edits made before then only update the validation message.
   */
  private var myControls: MultistagePanelControls? = null

  override val component: JComponent = nonOpaquePanel {
    row(DockerGatewayBundle.message("DevcontainerLocateRemoteProjectPanel.project.path")) {
      myPath = textField().align(Align.FILL).onChanged { updateNext() }.component
      myValidator.installOn(myPath)
    }
  }

  override fun onEnter(context: DevcontainerDeployContext, controls: MultistagePanelControls) {
    myControls = controls
    myPath.text = context.remoteProjectPath ?: context.devcontainer?.workspacePath.orEmpty()
    updateNext()
  }

  override suspend fun onNext(context: DevcontainerDeployContext) {
    context.remoteProjectPath = myPath.text.trim()
  }

  private fun updateNext() {
    // The path is valid only when the trimmed text starts with a slash: ` /work` passes, while
    // `work` or an empty field fails.
    val valid = myPath.text.trim().startsWith("/")
    myValidator.updateInfo(if (valid) null else ValidationInfo(DockerGatewayBundle.message("DevcontainerLocateRemoteProjectPanel.project.path.invalid"), myPath))
    myControls?.isNextEnabled = valid
  }
}
