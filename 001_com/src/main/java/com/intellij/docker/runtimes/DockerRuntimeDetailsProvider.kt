package com.intellij.docker.runtimes

import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import org.jetbrains.annotations.ApiStatus

/**
 * The tabs of a runtime's details panel, and the help topic of that panel.
 */
@ApiStatus.Internal
fun interface DockerRuntimeDetailsProvider {
  fun provideTabsForTabManager(tabManager: DockerTabManager): List<DockerDetailsTab<*>>

  val tabsHelpId: String?
    get() = null

  companion object {
    @JvmField
    val NO_DETAILS: DockerRuntimeDetailsProvider = DockerRuntimeDetailsProvider { emptyList() }
  }
}
