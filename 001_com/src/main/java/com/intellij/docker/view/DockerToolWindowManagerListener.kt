/*
 * Once per listener, when the Services tool window is shown, asks the Docker service view RPC to
 * add a default server and, if split view is enabled, connect to known servers for the project.
 * Any run that does not finish clears the guard, so a later showing retries.
 */
package com.intellij.docker.view

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.shouldEnableSplitDockerServiceView
import com.intellij.docker.splitApi.DockerMainServiceViewContributorRpc
import com.intellij.docker.splitApi.isDockerPluginInFrontendIde
import com.intellij.execution.services.ServiceViewManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.platform.execution.serviceView.shouldEnableServicesViewInCurrentEnvironment
import com.intellij.platform.project.projectId
import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.client.UnresolvedServiceException
import fleet.rpc.remoteApiDescriptor
import java.util.concurrent.atomic.AtomicBoolean

internal class DockerToolWindowManagerListener : ToolWindowManagerListener {
  /**
   * Claimed by compareAndSet so only one run is in flight; cleared again on failure.
   */
  private val myIsInvoked = AtomicBoolean()

  override fun toolWindowShown(toolWindow: ToolWindow) {
    if (!shouldEnableServicesViewInCurrentEnvironment()) return

    // Falls back to "Services" when ServiceViewManager is not yet created or gives no id.
    val servicesWindowId = toolWindow.project.getServiceIfCreated(ServiceViewManager::class.java)
                             ?.getToolWindowId(DockerMainServiceViewContributor::class.java) ?: "Services"
    if (toolWindow.id != servicesWindowId) return

    if (myIsInvoked.compareAndSet(false, true)) {
      DockerMainCoroutineScopeHolder.getInstance().launch {
        var isFinishedSuccessfully = false
        val descriptor = remoteApiDescriptor<DockerMainServiceViewContributorRpc>()
        try {
          // A null resolve result returns without success, so the finally block clears the flag.
          val rpc = if (isDockerPluginInFrontendIde()) DockerMainServiceViewContributorRpc.getInstance()
          else ApplicationManager.getApplication().serviceAsync<RemoteApiProviderService>()
                 .tryResolve(descriptor) ?: return@launch

          rpc.addDefaultServerAfterServiceViewOpeningIfNeeded()
          if (shouldEnableSplitDockerServiceView()) {
            rpc.connectToKnownDockerServers(toolWindow.project.projectId())
          }
          isFinishedSuccessfully = true
        }
        catch (e: UnresolvedServiceException) {
          // Only a missing Docker API is expected; unresolved exceptions for other services are
          // rethrown.
          if (e.serviceId.id != descriptor.apiFqn) throw e
          logger<DockerToolWindowManagerListener>().debug("The Docker Services API is not available on the host", e)
        }
        finally {
          // Also covers early return and other exceptions.
          if (!isFinishedSuccessfully) {
            myIsInvoked.set(false)
          }
        }
      }
    }
  }
}
