/*
 * On construction, launches a coroutine in the given scope that tries to get a devcontainer host
 * service. When one exists, the coroutine reads its config and runs any postAttachCommands with
 * the project folder. A missing service is only logged and ends the coroutine.
 */
package com.intellij.clouds.docker.gateway.host

import com.intellij.clouds.docker.gateway.utils.execute
import com.intellij.docker.agent.devcontainers.DevcontainerHostService
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

internal class DockerDevcontainerHostInitializer(project: Project, scope: CoroutineScope) {
  init {
    scope.launch {
      logger.debug("Start ${DockerDevcontainerHostInitializer::class.simpleName}")
      val hostService = DevcontainerHostService.tryCreateInstance()
      // This may be null when no project folder can be guessed, and it is passed on unchanged.
      val projectPath: File? = project.guessProjectDir()?.toNioPath()?.toFile()
      if (hostService == null) {
        logger.debug("Host service is null")
        return@launch
      }
      logger.info("Host service is not null. Perform container initialization...")
      val config = hostService.readConfig()

      config.postAttachCommands?.let { script ->
        async {
          logger.info("Execute postAttachCommands")
          script.execute(projectPath)
        }.invokeOnCompletion {
          logger.info("All postAttachCommands executed")
        }
      }
    }
  }

  companion object {
    private val logger = logger<DockerDevcontainerHostInitializer>()
  }
}
