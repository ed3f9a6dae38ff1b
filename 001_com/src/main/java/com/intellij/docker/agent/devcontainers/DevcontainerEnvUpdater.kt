package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import org.jetbrains.annotations.ApiStatus

/** Changes to a built dev container's environment. */
@ApiStatus.Internal
object DevcontainerEnvUpdater {
  /**
   * Lets every user write the project folder `.idea` of the mounted sources at [workspacePath] (made when missing), so the IDE
   * in the container and the one on this machine, running as other users, can both keep their settings there. A failure is
   * only reported to [printer].
   */
  suspend fun elevateDotIdeaWritePermissions(devcontainer: Devcontainer, workspacePath: String, printer: DockerMessagesPrinter?) {
    val result = devcontainer.agentContainer.execCommandAsRoot("sh", "-c", "mkdir -p \"$1\" && chmod -R a+rwX \"$1\"", "sh", "$workspacePath/.idea").await()
    if (result.exitCode != 0) {
      printer?.printWarning("Cannot make $workspacePath/.idea writable: ${(result.stdErr + result.stdOut).joinToString("\n")}")
    }
  }
}
