/*
 * Turns an IDE chosen for a devcontainer into deploy target info and stores it in the context's
 * gateway strategy state, either as a download into a fixed remote directory or as an already
 * installed IDE. Two small helpers convert an installed IDE status and pick a backend product by
 * platform prefix.
 */
package com.intellij.clouds.docker.gateway.utils

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.gatewayStrategy
import com.intellij.docker.agent.devcontainers.ideSettings.DevcontainerIdeConfig
import com.jetbrains.gateway.ssh.HostDeployInputs
import com.jetbrains.gateway.ssh.IdeInfo
import com.jetbrains.gateway.ssh.IdeStatus
import com.jetbrains.gateway.ssh.IdeWithStatus
import com.jetbrains.gateway.ssh.InstalledIde
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import com.jetbrains.gateway.ssh.deploy.DeployTargetInfo
import com.jetbrains.gateway.ssh.util.IdeInstallDir
import com.jetbrains.gateway.ssh.util.makeRemotePath
import java.net.URI
import org.jetbrains.annotations.ApiStatus

/**
 * check throws IllegalStateException for any other status; an installed IDE must then carry
 * pathOnHost.
 */
internal fun IdeWithStatus.toInstalledIde(): InstalledIde {
  check(status == IdeStatus.ALREADY_INSTALLED)
  return InstalledIde(product, buildNumber, pathOnHost!!)
}

/**
 * When no product's prefix equals the configured one, it falls back to
 * IntelliJPlatformProduct.product.
 */
internal fun List<IntelliJPlatformProduct>.computeBackend(config: DevcontainerIdeConfig?): IntelliJPlatformProduct? {
  return firstOrNull { it.platformPrefix == config?.jetbrains?.platformPrefix() } ?: IntelliJPlatformProduct.product
}

@ApiStatus.Internal
suspend fun DevcontainerDeployContext.withSpecifiedIde(ide: IdeWithStatus) {
  // Both preconditions fail via error before any state is changed.
  val state = gatewayStrategy
  val baseData = state.deployData as? HostDeployInputs.WithDeployedWorker
                 ?: error("Input data for connection is underspecified")
  val accessor = baseData.hostAccessor
  val projectPath = state.remoteProjectPath
                    ?: error("Project path is not specified")

  val deployInfo = when (ide.status) {
    IdeStatus.DOWNLOAD -> {
      val ideInfo = IdeInfo(ide.product, ide.buildNumber)
      val link = ide.download?.link
                 ?: error("IDE in suggestion list has no download link specified: $ideInfo")
      // The host accessor resolves the remote dist path that the downloaded IDE is installed
      // under.
      val dist = accessor.makeRemotePath("/.jbdevcontainer/JetBrains/RemoteDev/dist")
      DeployTargetInfo.DeployWithDownload(URI.create(link), IdeInstallDir.create(dist, accessor), ideInfo, null)
    }
    IdeStatus.ALREADY_INSTALLED -> {
      val installedIde = InstalledIde(ide.product, ide.buildNumber, ide.pathOnHost!!)
      DeployTargetInfo.NoDeploy(installedIde.pathToIde, installedIde)
    }
  }

  // These two fields are written only after deployInfo is built, so a missing link leaves state
  // untouched.
  state.preselectedIde = ide.product
  state.deployData = baseData.upgrade(projectPath, deployInfo)
}
