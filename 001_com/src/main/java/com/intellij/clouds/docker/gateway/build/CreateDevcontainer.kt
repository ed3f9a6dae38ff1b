package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DevcontainerOpenStrategy
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.DockerHighLevelHostAccessor
import com.intellij.clouds.docker.gateway.effectiveConfig
import com.intellij.clouds.docker.gateway.executor.DevcontainerCommandExecutor
import com.intellij.clouds.docker.gateway.executor.wrap
import com.intellij.clouds.docker.gateway.gatewayStrategy
import com.intellij.clouds.docker.gateway.git.GitConfigHelper
import com.intellij.clouds.docker.gateway.git.gitCloneUsingHelperContainer
import com.intellij.clouds.docker.gateway.statistics.DevcontainerCustomizationsStatCollector
import com.intellij.clouds.docker.gateway.templates.DevcontainerTemplateModelProvider
import com.intellij.clouds.docker.gateway.utils.HelperImage
import com.intellij.clouds.docker.gateway.utils.getSshConfig
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerBuildingFacade
import com.intellij.docker.agent.devcontainers.DevcontainerEnvUpdater
import com.intellij.docker.agent.devcontainers.DevcontainerImageTagCollisionConfirmation
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromRemoteDataWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.findContainerWithCollidingImageTag
import com.intellij.docker.agent.devcontainers.modifyConfigFile
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter.Companion.messagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.getSystemIndependentPathString
import com.intellij.docker.createPathMapper
import com.intellij.docker.ui.utils.asProgressIndicator
import com.intellij.docker.ui.utils.showComboboxDialog
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.EDT
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.gateway.ssh.DeployFlowUtil
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.HostDeployInputs
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import com.jetbrains.gateway.ssh.deploy.DeployErrorProcessor
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import org.jetbrains.annotations.ApiStatus

/**
 * A null product falls back to IDEA. The result is always an absolute path made of one segment.
 */
fun defaultWorkDirPath(product: IntelliJPlatformProduct?): String =
  "/" + ApplicationNamesInfo.getDefaultProjectDirectoryName((product ?: IntelliJPlatformProduct.IDEA).platformPrefix, (product ?: IntelliJPlatformProduct.IDEA).ideName)

/**
 * Native uses the running product's directory name. Gateway uses the preselected IDE, or IDEA when
 * none is set.
 */
fun defaultWorkDirPath(strategy: DevcontainerOpenStrategy, currentProductDirectoryName: String): String =
  when (strategy) {
    is DevcontainerOpenStrategy.Native -> "/" + currentProductDirectoryName
    is DevcontainerOpenStrategy.Gateway -> defaultWorkDirPath(strategy.preselectedIde)
  }

fun DevcontainerDeployContext.defaultWorkDirPath(): String =
  defaultWorkDirPath(this.strategy, ApplicationNamesInfo.getInstance().getDefaultProjectDirectoryName())

private suspend fun DockerAgent.createBuildStrategyFor(
  context: DevcontainerDeployContext,
  project: Project?,
): DevcontainerBuildStrategy {
  val defaultRemoteDir = context.defaultWorkDirPath()
  val localBuildData = context.buildFromLocalSources
  val gitData = context.gitData

  val collisionConfirmation = object : DevcontainerImageTagCollisionConfirmation {
    override suspend fun confirm(existingContainer: DockerAgentContainer) {
      confirmDevcontainerImageTagCollision(existingContainer, project)
    }
  }

  if (gitData != null) {
    if (localBuildData != null) {
      // The model file's path relative to the sources dir tells the Git-based build where the
      // model file sits inside the cloned repository. For example, sourcesDir /home/u/proj with
      // modelFile /home/u/proj/.devcontainer/devcontainer.json gives
      // ".devcontainer/devcontainer.json", always with forward slashes.
      val relFilePath = localBuildData.sourcesDir.relativize(localBuildData.modelFile).normalize()
      return BuildDevcontainerFromLocalDataWithSourcesFromGit(
        agent = this,
        gitDataFromRemoteSources = gitData.copy(modelPath = relFilePath.getSystemIndependentPathString()),
        gitRepoSources = object : BuildDevcontainerWithSourcesFromGit.GitRepoSourcesProvider {
          override suspend fun provideSourcesVolume(volumeName: String): DockerAgentVolume {
            // The repository is cloned into the named volume only when the strategy asks for the
            // sources volume.
            return this@createBuildStrategyFor.gitCloneUsingHelperContainer(context.effectiveConfig, volumeName, project, gitData)
          }
        },
        localBuildData = localBuildData,
        helperImgName = HelperImage.ExecuteCommandOnVolume.tag,
        defaultRemoteDir = defaultRemoteDir,
        imageTagCollisionConfirmation = collisionConfirmation,
      )
    }
    else {
      return BuildDevcontainerFromRemoteDataWithSourcesFromGit(
        agent = this,
        gitRepoSources = object : BuildDevcontainerWithSourcesFromGit.GitRepoSourcesProvider {
          override suspend fun provideSourcesVolume(volumeName: String): DockerAgentVolume {
            return this@createBuildStrategyFor.gitCloneUsingHelperContainer(context.effectiveConfig, volumeName, project, gitData)
          }
        },
        modelFileSelector = object : BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFileSelector {
          override suspend fun select(results: List<BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile>): BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile {
            // The selector must never be called with an empty list. A single model file is taken
            // without asking the user.
            check(results.isNotEmpty()) { "Results for selector cannot be empty" }
            if (results.size == 1) return results.first()
            // several model files: let the user choose on the EDT
            return withContext(Dispatchers.EDT) {
              selectDevcontainerJsonFile(results, project)
            }
          }
        },
        gitData = gitData,
        templateProvider = DevcontainerTemplateModelProvider(),
        helperImgName = HelperImage.ExecuteCommandOnVolume.tag,
        defaultRemoteDir = defaultRemoteDir,
        imageTagCollisionConfirmation = collisionConfirmation
      )
    }
  }
  else if (localBuildData != null && localBuildData.mount) {
    // build with mount sources
    val localGitData = getLocalMountGitData(localBuildData.modelFile)
    return BuildDevcontainerFromLocalDataWithMountSources(this, localBuildData, defaultRemoteDir, localGitData)
  }
  else {
    // This is reached when there is no Git data and either no local data or local data that is not
    // mounted.
    error("Cannot create DevcontainerBuildStrategy any build args is not specified")
  }
}

/**
 * Only the global Git config is carried for mounted sources. The other GitData fields are left
 * empty.
 */
private suspend fun getLocalMountGitData(contextPath: Path): DevcontainerBuildStrategy.GitData {
  val gitConfig = GitConfigHelper.getGlobalGitConfig(contextPath)
  return DevcontainerBuildStrategy.GitData("", "", null, gitConfig)
}

@ApiStatus.Internal
suspend fun DevcontainerDeployContext.createDevcontainer(agent: DockerAgent, project: Project?): Devcontainer {
  val connection = this.effectiveConfig
  // The printer may be null, in which case the permission step gets no printer.
  val messagesPrinter: DockerMessagesPrinter? = coroutineContext.messagesPrinter

  // Remote sources take precedence over local and Git data, and they require an SSH configuration
  // on the connection.
  val newDevcontainer = if (this.buildFromRemoteSources != null) {
    val sshConfig = connection.getSshConfig()
    check(sshConfig != null) { "SSH configuration should be set for build from remote sources" }
    DevcontainersOnSsh.build(agent, sshConfig, buildFromRemoteSources!!, defaultWorkDirPath())
  }
  else {
    // Only a local build without Git data is checked for an image tag collision before building.
    // The Git-based strategies get collisionConfirmation and run the check themselves.
    if (gitData == null) {
      this.buildFromLocalSources?.let { confirmDevcontainerImageTagCollision(agent, it, project) }
    }

    val strategy = agent.createBuildStrategyFor(this, project)
    DevcontainerBuildingFacade.buildDevcontainer(
      agent,
      strategy,
      createPathMapper(connection.configuration as DockerCloudConfiguration, project)
    )
  }
  // The context keeps the devcontainer even if the permission step below fails.
  this.devcontainer = newDevcontainer

  // This runs only on Linux and only for mounted local sources. The .idea folder under the
  // workspace is made writable there.
  if (SystemInfoRt.isLinux && buildFromLocalSources?.mount == true) {
    DevcontainerEnvUpdater.elevateDotIdeaWritePermissions(newDevcontainer, newDevcontainer.workspacePath, messagesPrinter)
  }

  return newDevcontainer
}

/**
 * returns [DockerHighLevelHostAccessor] which allows to get access to the container.
 */
@ApiStatus.Internal
suspend fun DevcontainerDeployContext.createDevcontainerAndFinalizeGatewayContextPreparation(agent: DockerAgent, project: Project?): DockerHighLevelHostAccessor {
  val connection = this.effectiveConfig
  val messagesPrinter: DockerMessagesPrinter? = coroutineContext.messagesPrinter

  val newDevcontainer = this.createDevcontainer(agent, project)

  val remoteProjectPath = newDevcontainer.workspacePath
  // The same workspace path is also written into the config file as projectPath below.
  this.gatewayStrategy.remoteProjectPath = remoteProjectPath

  newDevcontainer.modifyConfigFile { config ->
    config.customizations?.let {
      DevcontainerCustomizationsStatCollector.collectStat(it)
    }

    val connectionParamsModification = mapOf(
      "type" to "docker",
      "projectPath" to remoteProjectPath
    )

    // Existing connection params are kept, but "type" and "projectPath" always overwrite any
    // earlier values, because the right-hand map wins in Map plus.
    val connectionParams = config.connectionParams?.let { it + connectionParamsModification } ?: connectionParamsModification
    config.copy(connectionParams = connectionParams)
  }

  val workerConnection = DevcontainerCommandExecutor(newDevcontainer, connection)
  // While the worker is deployed, deployData holds only host info. After a successful deploy it is
  // replaced by WithDeployedWorker, which keeps that host info.
  val hostAndWorkerDeployed = HostDeployInputs.WithHostInfo(workerConnection.wrap())
  gatewayStrategy.deployData = hostAndWorkerDeployed

  messagesPrinter?.printInfo(DockerGatewayBundle.message("DockerDeployDevcontainerProgressPanel.preparing.environment"))

  // A null result means DeployErrorProcessor handled a failure, so it is turned into an exception
  // here.
  val accessor = this.deployWorker() ?: error("Cannot create Dev Container")
  val highLevelHostAccessor = DockerHighLevelHostAccessor(workerConnection, wrapper = accessor)
  gatewayStrategy.deployData = HostDeployInputs.WithDeployedWorker(hostAccessor = highLevelHostAccessor, hostInfo = hostAndWorkerDeployed)
  messagesPrinter?.printSuccess(DockerGatewayBundle.message("DockerDeployDevcontainerProgressPanel.environment.prepared"))

  return highLevelHostAccessor
}

private suspend fun confirmDevcontainerImageTagCollision(
  agent: DockerAgent,
  localBuildData: DevcontainerBuildStrategy.LocalBuildData,
  project: Project?
) {
  // With no colliding container, the user is not asked.
  val existingContainer = findContainerWithCollidingImageTag(agent, localBuildData) ?: return

  confirmDevcontainerImageTagCollision(existingContainer, project)
}

private suspend fun confirmDevcontainerImageTagCollision(
  existingContainer: DockerAgentContainer,
  project: Project?
) {
  // The shown name falls back from the label to the container name, then to the id. Docker reports
  // names with a leading slash, so "/my-dev" is shown as "my-dev".
  val existingName = existingContainer.containerLabels["com.intellij.devcontainer.presentable.name"]
                     ?: existingContainer.containerName?.removePrefix("/")
                     ?: existingContainer.containerId

  // The yes/no dialog must run on the EDT. The suspended caller waits for the answer.
  val shouldProceed = withContext(Dispatchers.EDT) {
    MessageDialogBuilder.yesNo(
      DockerGatewayBundle.message("devcontainer.name.collision.dialog.title"),
      DockerGatewayBundle.message("devcontainer.name.collision.dialog.message", existingName)
    )
      .asWarning()
      .ask(project)
  }

  // Declining throws, which aborts the whole devcontainer creation before anything is built.
  if (!shouldProceed) {
    error(DockerGatewayBundle.message("devcontainer.name.collision.dialog.cancelled.exception"))
  }
}

private suspend fun DevcontainerDeployContext.deployWorker(): HighLevelHostAccessor? {
  return DeployErrorProcessor.runDeployActionWithErrorHandling {
    val messagesPrinter: DockerMessagesPrinter? = coroutineContext.messagesPrinter

    // Without a printer in the coroutine context, progress goes to an EmptyProgressIndicator.
    val indicator = messagesPrinter?.let { DockerTerminalPipe.WithTty.asPipe(it) }?.asProgressIndicator() ?: EmptyProgressIndicator()
    // Soft checks download the agent and check for a writable folder but skip OpenSSL. The web
    // server inaccessibility hard check is off.
    DeployFlowUtil.checkHostAndDeployWorker(
      indicator, this,
      DeployFlowUtil.ChecksConfig(
        DeployFlowUtil.ChecksConfig.SoftChecks(downloadAgent = true, checkWritableFolder = true, checkOpenSsl = false),
        DeployFlowUtil.ChecksConfig.HardChecks(checkWebServerIsInaccessible = false)
      )
    )
  }
}

/**
 * Lets the user pick one candidate file, listed by its remote path.
 */
private fun selectDevcontainerJsonFile(
  results: List<BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile>,
  project: Project?,
): BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile {
  // A null result from the dialog, such as on cancel, throws IllegalStateException, so callers
  // abort rather than receive null.
  return showComboboxDialog(
    title = DockerGatewayBundle.message("select.devcontainer.json.file.dialog.title"),
    items = results.toList(),
    renderer = { file: BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile -> file.remotePath },
    okButtonText = DockerGatewayBundle.message("select.devcontainer.json.file.dialog.okButton"),
    width = 400,
    project = project
  ) ?: error(DockerGatewayBundle.message("select.devcontainer.json.file.dialog.cancelled.exception"))
}
