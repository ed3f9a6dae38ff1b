/*
 * Builds a devcontainer inside a strategy's build context, then brings it to a usable state. The
 * strategy supplies the config and working directory, and the model builder creates the container.
 * The remaining steps run in order: temp-folder mount warnings, workspace ownership for a non-root
 * user, an env refresh, setup launched in the agent scope, git configuration, waiting for setup,
 * config upload and directory creation. Failures in ownership, env update and directory access are
 * logged, not thrown.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromRemoteDataWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.safeCatching
import io.ktor.util.logging.error
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import org.slf4j.LoggerFactory

@ApiStatus.Internal
object DevcontainerBuildingFacade {
  private val logger = LoggerFactory.getLogger(this::class.java)

  suspend fun buildDevcontainer(
    agent: DockerAgent,
    strategy: DevcontainerBuildStrategy,
    pathMapper: DockerAgentPathMapper,
  ): Devcontainer = strategy.withBuildContext { buildContext ->
    val devcontainerModel = buildContext.config.devcontainerJsonModel

    // The printer is taken from the caller's coroutine context; when absent, no mount warnings are
    // printed and setup runs with an empty extra context.
    val rawSink = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val createAndProgressSink = if (rawSink != null) DockerTerminalPipe.WithTty.asPipe(rawSink) else null

    val devcontainerBuilder = DevcontainerFromModelBuilder.createFor(buildContext.config, strategy)
    val devcontainer = devcontainerBuilder.buildDevcontainer(agent, buildContext.workingDir, pathMapper)

    if (strategy is BuildDevcontainerFromRemoteDataWithSourcesFromGit
      && createAndProgressSink != null) {
      // Only for remote-data builds with a printer: each mount whose source starts with the
      // strategy's temp dir path gets a warning, and mounts lacking a source or destination are
      // skipped.
      for (mount in devcontainer.agentContainer.info?.inspection?.mounts ?: emptyList()) {
        val containerMountSource = mount.source ?: continue
        val containerMountPath = (mount.destination?.path ?: continue)

        if (containerMountSource.startsWith(strategy.tempDir.toString())) {
          createAndProgressSink.printWarning(
            DockerAgentBundle.message(
              "DevcontainerBuildingFacade.warning.using.mount.from.temp.folder",
              containerMountSource,
              containerMountPath,
            )
          )
        }
      }
    }

    // Example: remoteUser null with container user "root" yields null, so no ownership change;
    // remoteUser "dev" yields "dev".
    val user: String? = (devcontainerModel.remoteUser ?: devcontainer.agentContainer.info?.user)
      .takeIf { it != "root" }

    if (strategy is BuildDevcontainerWithSourcesFromGit && user != null) {
      // workspaceFolder must be non-null here; a null throws outside safeCatching.
      val ws = devcontainerModel.workspaceFolder!!
      safeCatching {
        // Commands are awaited one by one, so the first error skips the rest and is only logged.
        devcontainer.agentContainer.execCommandAsRoot("mkdir", "-p", ws).awaitAndThrowExceptionOnError()
        devcontainer.agentContainer.execCommandAsRoot("chown", "-R", user, ws).awaitAndThrowExceptionOnError()
        devcontainer.agentContainer.execCommandAsRoot("chgrp", "-R", user, ws).awaitAndThrowExceptionOnError()
      }.onFailure { error ->
        logger.error(error)
      }
    }

    safeCatching {
      devcontainer.updateEnv()
    }.onFailure { error ->
      logger.error(error)
    }

    // Setup devcontainer within the agent scope:
    // if that scope is cancelled, the setup action is cancelled as well.
    val setupDeferred = CompletableDeferred<Unit>()
    // The deferred lets this call wait for setup while git configuration proceeds concurrently;
    // passing the pipe as context sends setup output to the printer.
    agent.scope.launch(createAndProgressSink ?: EmptyCoroutineContext) {
      devcontainer.runDevcontainerSetup(devcontainerModel, setupDeferred)
    }

    val devcontainerGitConfigurator = DevcontainerGitConfigurator.create(
      devcontainer, strategy, devcontainerModel.workspaceFolder!!, user)
    devcontainerGitConfigurator?.setupGit()

    // Upload and directory work start only once setup completes the deferred.
    setupDeferred.await()

    uploadConfigFile(devcontainer, devcontainerModel)

    // Creation is not wrapped, so its failure propagates, unlike the access grant below.
    with(DevcontainerPaths) { devcontainer.createDefaultDevcontainerDirs() }

    safeCatching {
      with(DevcontainerPaths) { devcontainer.provideFullAccessToDevcontainerDirs() }
    }.onFailure { error ->
      logger.error(error)
    }

    devcontainer
  }
}
