/*
 * Gives a volume's details panel a single fixed dashboard tab, made as an anonymous details tab
 * over the provider's runtime. Each refresh reads the runtime's current volume and attached
 * containers and rewrites the whole `name: value` text. Changes therefore appear at the next
 * refresh rather than live.
 */
package com.intellij.docker.view.details.volume

import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerPropertiesTextArea
import com.intellij.docker.view.details.DockerTabManager
import java.util.function.Supplier
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/** The details of a volume: its name, driver, mount point and the containers that mount it. */
@ApiStatus.Internal
class DockerVolumeDetailsProvider(private val runtime: DockerVolumeRuntime) : DockerRuntimeDetailsProvider {
  override val tabsHelpId: String = "Docker.interacting-with-volumes"

  override fun provideTabsForTabManager(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(
    object : DockerDetailsTab<DockerVolumeRuntime>(tabManager, runtime, null) {
      override val title: Supplier<@Nls String> = DockerAbstractDashboardTab.TITLE
      private val myProperties = DockerPropertiesTextArea()

      override fun isClosable(): Boolean = false
      override fun createComponent(): JComponent = myProperties.component

      override fun onRefreshTab(selected: Boolean) {
        // Read once so all lines of one refresh describe the same volume object.
        val volume = runtime.volume
        // A null driver, mount point or container list becomes an empty value; container names are
        // joined with ", ".
        myProperties.show(listOf("Name" to volume.name, "Driver" to volume.driver.orEmpty(), "Mountpoint" to volume.mountpoint.orEmpty(),
                                 "Containers" to runtime.attachedContainers.orEmpty().joinToString { it.presentableName }))
      }
    })
}
