/*
 * Builds the detail tabs for one container runtime: a log tab, a dashboard tab, and an attach tab
 * only when the runtime has a deferred deployment whose configuration needs attaching. Each tab
 * gets a position argument computed from the log-first advanced setting and from whether a
 * deferred runtime exists.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime.Companion.deploymentTask
import com.intellij.docker.runtimes.DockerRuntime.Companion.deferredRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.openapi.options.advanced.AdvancedSettings

class DockerContainerDetailsProvider(private val runtime: DockerApplicationRuntime) : DockerRuntimeDetailsProvider {
  override val tabsHelpId: String = "Docker.interacting-with-containers"

  override fun provideTabsForTabManager(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = buildList {
    val deferredRuntime = runtime.deferredRuntime
    val logIsFirstTab = AdvancedSettings.getBoolean("docker.container.log.is.first.tab")
    // With the setting on and no deferred runtime, log gets 0 and dashboard gets 1; with it off,
    // log gets 1 and dashboard gets 0.
    add(DockerContainerLogTab(tabManager, runtime, (if (deferredRuntime != null) 1 else 0) + (if (logIsFirstTab) 0 else 1)))
    val dashboardPosition = buildList {
      if (logIsFirstTab) add(0)
      if (deferredRuntime != null) add(0)
    }.size
    add(DockerContainerDashboardTab(tabManager, runtime, dashboardPosition))
    if (deferredRuntime != null) {
      // A null task or configuration skips the attach tab.
      val configuration = deferredRuntime.deploymentTask?.configuration as DockerDeploymentConfiguration?
      if (configuration != null && configuration.isAttachToContainerNeeded) {
        add(DockerAttachToContainerTab(tabManager, runtime, dashboardPosition + 1))
      }
    }
  }
}
