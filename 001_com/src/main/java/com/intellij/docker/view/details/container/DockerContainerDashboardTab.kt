/*
 * Shows a container's properties as `name: value` lines in a fixed, non-closable dashboard tab.
 * The text area is made with the tab and its scroll pane becomes the tab's content. Each refresh
 * rebuilds the whole text from the runtime's current agent container, so what is shown changes
 * only on refresh.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.docker.view.details.DockerPropertiesTextArea
import java.util.function.Supplier
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/** What a container is: its id, name, image, state, ports and mounts, read again when the tab is shown. */
@ApiStatus.Internal
class DockerContainerDashboardTab(tabManager: DockerTabManager, runtime: DockerApplicationRuntime, preferredPosition: Int? = null)
  : DockerDetailsTab<DockerApplicationRuntime>(tabManager, runtime, preferredPosition) {
  override val title: Supplier<@Nls String> = DockerAbstractDashboardTab.TITLE

  private val myProperties = DockerPropertiesTextArea()

  override fun isClosable(): Boolean = false

  override fun createComponent(): JComponent = myProperties.component

  override fun onRefreshTab(selected: Boolean) {
    // Read once so every line of one refresh comes from the same container snapshot.
    val container = runtime.agentContainer.container
    myProperties.show(listOf(
      "Id" to runtime.id,
      "Name" to runtime.presentableName,
      "Image" to container.image.orEmpty(),
      "Status" to container.status.orEmpty(),
      "Ports" to container.ports.orEmpty().joinToString { port ->
        listOfNotNull(port.ip, port.publicPort?.toString()).joinToString(":").let { if (it.isEmpty()) "" else "$it->" } + "${port.privatePort}/${port.type}"
      },
      "Mounts" to container.mounts.orEmpty().joinToString { "${it.source} -> ${it.destination}" },
    ))
  }
}
