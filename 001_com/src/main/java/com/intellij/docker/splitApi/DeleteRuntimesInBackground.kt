/*
 * Dispatches a Docker runtime selection to one deletion routine, chosen by the first `when` branch
 * whose type check holds for every element. Confirmation dialogs are switched onto the EDT, while
 * the deletion calls themselves run in the progress coroutine. Images and volumes go to dedicated
 * performers; servers, containers, failed deferred runtimes, networks and compose services are
 * removed through their own objects.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.action.containers.closeOpenContainerProjectsOfRuntimes
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.ui.deletePerformer.DockerDeleteImagesPerformer
import com.intellij.docker.ui.deletePerformer.DockerDeleteVolumesPerformer
import com.intellij.docker.ui.utils.DockerDeleteConfirmation
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes runtimes that are all of one kind under a background progress;
 * a mixed or unknown selection is only logged.
 */
internal suspend fun deleteRuntimesInBackground(project: Project, runtimes: List<DockerRuntime>) {
  withBackgroundProgress(project, DockerBundle.message("DockerDeleteProvider.background.message")) {
    when {
      // Because `all` is true on an empty list, an empty selection lands here and asks for
      // confirmation with a count of 0.
      runtimes.all { it is DockerServerRuntime } -> {
        // The dialog needs the EDT, so only this call leaves the background context; deletion
        // continues after it returns.
        val confirmation = withContext(Dispatchers.EDT) { DockerDeleteConfirmation.getUserConfirmation(runtimes.size) }
        if (confirmation) {
          val servers = runtimes.map { (it as DockerServerRuntime).server }
          val remoteServersManager = RemoteServersManager.getInstance()
          // Servers are removed from the manager's configuration one by one, in selection order.
          servers.forEach { remoteServersManager.removeServer(it) }
        }
      }

      runtimes.all { it is DockerImageRuntime } -> {
        val imageRuntimes = runtimes.map { it as DockerImageRuntime }
        DockerDeleteImagesPerformer(imageRuntimes).performDeletion()
      }

      runtimes.all { it is DockerVolumeRuntime } -> {
        val volumeRuntimes = runtimes.map { it as DockerVolumeRuntime }
        DockerDeleteVolumesPerformer(volumeRuntimes).performDeletion()
      }

      runtimes.all { it is DockerApplicationRuntime } -> {
        val applicationRuntimes = runtimes.map { it as DockerApplicationRuntime }
        // Confirmation is requested before checking for open container projects, so declining here
        // skips both.
        val confirm = withContext(Dispatchers.EDT) { DockerDeleteConfirmation.getUserConfirmation(0, runtimes.size) }
        if (confirm) {
          // Containers are deleted unless the person declines closing their open container projects
          // (null: none is open).
          if (closeOpenContainerProjectsOfRuntimes(applicationRuntimes) != false) {
            applicationRuntimes.forEach { it.deleteContainer() }
          }
        }
      }

      // Only a list where every deferred runtime has failed matches; a mix of failed and pending
      // ones falls through to the warning below.
      runtimes.all { it is DockerDeferredRuntime<*> && it.isFailed } -> {
        for (failedRuntime in runtimes.map { it as DockerDeferredRuntime<*> }) {
          failedRuntime.delete()
        }
      }

      runtimes.all { it is DockerNetworkRuntime } -> {
        val networkRuntimes = runtimes.map { it as DockerNetworkRuntime }
        for (network in networkRuntimes) {
          val containers = network.network.containers
          if (containers.isNotEmpty()) {
            // the network can only be removed once all its containers are disconnected
            CompletableFuture.allOf(*network.network.containers.map { (container, _) -> network.disconnectContainer(container) }.toTypedArray()).thenAccept {
              network.deleteNetwork()
            }
          }
          else {
            network.deleteNetwork()
          }
        }
      }

      runtimes.all { it is ComposeServiceRuntime } -> {
        val composeRuntimes = runtimes.map { it as ComposeServiceRuntime }
        for (composeRuntime in composeRuntimes) {
          // Each compose service is handled independently, so each one's containers are removed
          // with no cross-service ordering.
          composeRuntime.deleteAllContainers()
        }
      }

      else -> {
        // Reached for mixed kinds, for any deferred runtime that has not failed, or for unmatched
        // types; nothing is deleted.
        logger<CoroutineScope>().warn("Unknown runtimes to delete: $runtimes")
      }
    }
  }
}
