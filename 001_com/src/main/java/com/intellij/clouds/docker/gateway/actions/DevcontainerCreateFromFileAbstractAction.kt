package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.isNativeMode
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.ijent.openProject
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Builds a dev container of [server] from a devcontainer.json, [modelFile] or the one where the action runs, in the Services
 * view, then opens its workspace as a project where dev containers open natively; [postInvoke] runs once it is done.
 */
@ApiStatus.Internal
abstract class DevcontainerCreateFromFileAbstractAction(
  protected val server: RemoteServer<DockerCloudConfiguration>,
  private val modelFile: Path?,
  private val postInvoke: (() -> Unit)?,
  private val configurePresentation: (Presentation) -> Unit,
) : AnAction() {
  init {
    configurePresentation(templatePresentation)
  }

  /** The context of the build of [modelFile]. */
  protected abstract fun createContext(modelFile: Path): DevcontainerDeployContext

  /** Saves the edited model, so the build reads what is shown. */
  suspend fun beforeBuild(modelFile: Path) {
    withContext(Dispatchers.EDT) {
      FileDocumentManager.getInstance().run { unsavedDocuments.forEach(::saveDocument) }
    }
  }

  override fun update(e: AnActionEvent) {
    configurePresentation(e.presentation)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    DockerMainCoroutineScopeHolder.getInstance().launch {
      val file = modelFile ?: getModelFile(e) ?: return@launch
      val context = createContext(file)
      // A failed build is shown on its node in the Services view.
      safeCatching { connect(project, context, createContainer(file, project, context)) }
        .onFailure { logger<DevcontainerCreateFromFileAbstractAction>().info("The dev container of $file is not built", it) }
      postInvoke?.invoke()
    }
  }

  private suspend fun connect(project: Project, context: DevcontainerDeployContext, container: com.intellij.docker.agent.DockerAgentContainer) {
    if (context.isNativeMode()) container.openProject(context.devcontainer!!.workspacePath, server)
  }
}
