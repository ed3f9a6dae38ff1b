/*
 * Supplies one DevcontainersTab for a devcontainers group runtime and passes the provider itself
 * into it, along with a Swing list model that starts empty and a getter for the group's current
 * child runtimes.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.openapi.diagnostic.Logger
import javax.swing.DefaultListModel

class DockerDevcontainersGroupDetailsProvider(
  private val runtime: DockerGroupRuntime.DevcontainersGroup
) : DockerRuntimeDetailsProvider {

  val myContainersModel = DefaultListModel<DockerApplicationRuntime>()

  /**
   * Reads runtime.children on each call rather than caching it.
   */
  fun getMyContainers(): List<DockerApplicationRuntime> = runtime.children

  override fun provideTabsForTabManager(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(DevcontainersTab(tabManager, this, runtime))

  companion object {
    private val logger = Logger.getInstance(DockerDevcontainersGroupDetailsProvider::class.java)
  }
}
