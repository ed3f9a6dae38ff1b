/*
 * Offers a popup for running a container from a Docker image. The popup lists the existing
 * deploy-to-server run configurations that target the same server and image, plus one entry for
 * creating a new configuration. The action works out a single usable tag for the image and passes
 * project, server, image id and tag to Case. It then shows Case's popup at the clicked toolbar
 * button or at the best position for the data context. Choosing an existing entry runs it with the
 * default run executor; choosing the create entry builds a configuration, pins the image tag and
 * fires the deployment.
 */
package com.intellij.docker.action.images

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.execution.ProgramRunnerUtil
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurationManager
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration
import com.intellij.ui.awt.RelativePoint
import java.awt.event.MouseEvent
import java.util.Optional
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal class CreateContainerAction : ImageActionBase() {
  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerImageRuntime) {
    e.project?.let { project ->
      val tags: Set<String> = runtime.imageRepoTags
      // A tag is kept only when the image has exactly one; with zero or several tags, matching and
      // new configurations fall back to the image id.
      var theOnlyTag = when (tags.size) {
        1 -> tags.firstOrNull()
        else -> null
      }
      if ("<none>:<none>" == theOnlyTag) {
        theOnlyTag = null
      }
      val server = runtime.context.server
      Case(project, server, runtime.id, theOnlyTag).createPopup().apply {
        e.inputEvent.let {
          // A mouse click on a toolbar button anchors the popup at the click point; any other
          // invocation positions it from the data context.
          if (it is MouseEvent && it.component is ActionButton) {
            show(RelativePoint(it))
          }
          else {
            showInBestPositionFor(e.dataContext)
          }
        }
      }
    }
  }

  private class Case(
    private val myProject: Project,
    private val myServer: RemoteServer<DockerCloudConfiguration>,
    private val myImageId: String,
    private val myOptionalImageTag: String?
  ) {
    private val myCloudType: DockerCloudType = DockerCloudType.getInstance()

    fun createPopup(): ListPopup {
      val configurationManager = DeploymentConfigurationManager.getInstance(myProject)

      val createNew: Ref<RunnerAndConfigurationSettings> = Ref()
      val existing = configurationManager.getDeploymentConfigurations(myCloudType).filter {
        isForTheSameServerAndImage(it)
      }
      // Matching configurations come first and the create entry last; for example, two matches get
      // indices 0 and 1 and the create entry gets index 2.
      val list = existing.map { Ref.create(it) } + listOf(createNew)
      val theOnlyStep = object : BaseListPopupStep<Ref<RunnerAndConfigurationSettings>>(DockerBundle.message("CreateContainerAction.popup.title"), list) {
        override fun getTextFor(value: Ref<RunnerAndConfigurationSettings>): String =
          value.get()?.name ?: title

        // An empty ref stands for creating a new configuration
        override fun onChosen(selectedValue: Ref<RunnerAndConfigurationSettings>, finalChoice: Boolean): PopupStep<*>? {
          // doFinalStep closes the popup, and the block runs after that.
          return doFinalStep {
            val settings = selectedValue.get()
            if (settings == null) {
              createAndRunImageConfiguration()
            }
            else {
              ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance())
            }
          }
        }
      }
      // When nothing matches, the create entry is preselected, and auto-selection is handled
      // before the popup is shown.
      if (existing.isEmpty()) {
        theOnlyStep.setDefaultOptionIndex(list.indexOf(createNew))
      }
      return JBPopupFactory.getInstance().createListPopup(theOnlyStep).apply {
        setHandleAutoSelectionBeforeShow(true)
      }
    }

    private fun isForTheSameServerAndImage(settings: RunnerAndConfigurationSettings): Boolean {
      val configuration: DeployToServerRunConfiguration<*, *> = settings.configuration as DeployToServerRunConfiguration<*, *>
      // A configuration qualifies only when its server name equals this server's and its source is
      // a Docker image; only then is its deployment configuration cast and inspected.
      if (StringUtil.equals(myServer.name, configuration.serverName) &&
        configuration.deploymentSource?.getType() is DockerImageDeploymentSourceType) {
        val deploymentConfiguration = configuration.deploymentConfiguration as DockerDeploymentConfiguration
        if (isForTheSameImage(deploymentConfiguration)) {
          return true
        }
      }
      return false
    }

    private fun isForTheSameImage(configuration: DockerDeploymentConfiguration): Boolean {
      val thatIdOrTag = getTheOnlyItem(configuration.separateImageTags)
      // A match needs the configuration to hold exactly one tag, equal to either the image id or
      // the image's single tag, so configurations with zero or several tags never match.
      return myImageId == thatIdOrTag || myOptionalImageTag != null && myOptionalImageTag == thatIdOrTag
    }

    fun createAndRunImageConfiguration() {
      val imageType = DockerImageDeploymentSourceType.getInstance()
      val imageSource = imageType.singletonSource
      val creator = DockerRunConfigurationCreator(myProject)
      // The template's deployment configuration is used when the creator returns one; otherwise
      // the Docker cloud type's default for the image source is used.
      val deploymentConfiguration = Optional.ofNullable(creator.createDeploymentConfigurationFromTemplate(imageType))
        .orElseGet { DockerCloudType.getInstance().createDeploymentConfigurator(myProject).createDefaultConfiguration(imageSource) } as DockerDeploymentConfiguration
      // Without a tag the image id is stored, so isForTheSameImage later matches this new
      // configuration by id.
      val optionalImageTag = myOptionalImageTag ?: myImageId
      deploymentConfiguration.setTheOnlyImageTag(optionalImageTag)
      creator.setupAndFireDeployment(imageSource, deploymentConfiguration, myServer)
    }

    companion object {
      /**
       * Returns null for empty or multi-item arrays; for example, ["a"] gives "a" and ["a","b"]
       * gives null.
       */
      private fun getTheOnlyItem(items: Array<String>): String? = when (items.size) {
        1 -> items[0]
        else -> null
      }
    }
  }
}
