package com.intellij.clouds.docker.gateway.utils

import com.intellij.clouds.docker.gateway.DockerHighLevelHostAccessor
import com.intellij.clouds.docker.gateway.ui.BackendsSection
import com.intellij.clouds.docker.gateway.ui.SCRIPT
import com.intellij.docker.agent.devcontainers.DevcontainerPaths
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommand
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.IdeStatus
import com.jetbrains.gateway.ssh.IdeWithStatus
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import org.jetbrains.annotations.ApiStatus

/**
 * The backend IDEs a dev container's host has: those downloaded into its dist folder, each with its product-info.json, as
 * installed IDEs. A host that is no dev container has none here.
 */
@ApiStatus.Internal
@Service
class BackendsProvider {
  suspend fun getAvailableIdes(hostAccessor: HighLevelHostAccessor): List<IdeWithStatus> {
    val container = (hostAccessor as? DockerHighLevelHostAccessor)?.executor?.devcontainer?.agentContainer ?: return emptyList()
    // Run in the container with the folder as an argument of its own (the executor would join the words into one shell line),
    // so that the script lists it as its working folder.
    val result = container.execCommand("sh", "-c", "cd \"\$0\" && $SCRIPT", DevcontainerPaths.DIST_DIR).await()
    return BackendsSection.backendsInfoFromOutput(result.stdOut.joinToString("\n")).mapNotNull { (directory, backend) ->
      val product = IntelliJPlatformProduct.entries.firstOrNull { it.productCode == backend.productCode } ?: return@mapNotNull null
      IdeWithStatus(product, backend.buildNumber, IdeStatus.ALREADY_INSTALLED, pathOnHost = "${DevcontainerPaths.DIST_DIR}/${directory.substringAfterLast('/')}")
    }
  }

  companion object {
    fun getInstance(): BackendsProvider = service()
  }
}
