/*
 * Lists a dev containers group's containers in a fixed, non-closable tab. The JList is backed by
 * the provider's myContainersModel, which onRefreshTab empties and refills from
 * provider.getMyContainers() each time the tab is refreshed.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JScrollPane
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/** The dev containers of a connection, by name; read again when the tab is shown. */
@ApiStatus.Internal
class DevcontainersTab(tabManager: DockerTabManager, private val provider: DockerDevcontainersGroupDetailsProvider,
                       runtime: DockerGroupRuntime.DevcontainersGroup)
  : DockerDetailsTab<DockerGroupRuntime.DevcontainersGroup>(tabManager, runtime, null) {
  override val title: Supplier<@Nls String> = DockerBundle.messagePointer("DockerGroupRuntime.devcontainers")

  override fun isClosable(): Boolean = false

  override fun createComponent(): JComponent = JScrollPane(JList(provider.myContainersModel).apply {
    // A fresh default renderer draws each container by its presentableName instead of its
    // toString.
    setCellRenderer { list, value, index, selected, focused ->
      javax.swing.DefaultListCellRenderer().getListCellRendererComponent(list, value.presentableName, index, selected, focused)
    }
  })

  override fun onRefreshTab(selected: Boolean) {
    // Clearing first drops containers gone since the last refresh and keeps the ones still present
    // from being listed twice.
    provider.myContainersModel.clear()
    provider.myContainersModel.addAll(provider.getMyContainers())
  }
}
