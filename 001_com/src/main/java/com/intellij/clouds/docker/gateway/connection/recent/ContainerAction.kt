package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.icons.AllIcons
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import javax.swing.Icon
import javax.swing.JLabel
import org.jetbrains.annotations.Nls

/**
 * A button of a row of the recent dev containers list. The list paints it and finds it under the pointer; [progressText] shows in
 * the row while its action runs.
 */
internal sealed class ContainerAction(icon: Icon, @Nls text: String, @Nls val progressText: String) : JLabel(icon) {
  init {
    toolTipText = text
    border = JBUI.Borders.empty(2)
  }

  /** Highlights the button while the pointer is over it. */
  fun setStatus(hovered: Boolean) {
    isOpaque = hovered
    background = if (hovered) UIUtil.getListSelectionBackground(false) else null
  }

  class Rebuild : ContainerAction(AllIcons.Actions.Restart, DockerGatewayBundle.message("ContainerAction.rebuild"),
                                  DockerGatewayBundle.message("ContainerAction.rebuild.progress"))

  class Stop : ContainerAction(AllIcons.Actions.Suspend, DockerGatewayBundle.message("ContainerAction.stop"),
                               DockerGatewayBundle.message("ContainerAction.stop.progress"))

  class Start : ContainerAction(AllIcons.Actions.Execute, DockerGatewayBundle.message("ContainerAction.start"),
                                DockerGatewayBundle.message("ContainerAction.start.progress"))

  class Delete : ContainerAction(AllIcons.General.Remove, DockerGatewayBundle.message("ContainerAction.delete"),
                                 DockerGatewayBundle.message("ContainerAction.delete.progress"))

  class CollectLogs : ContainerAction(AllIcons.Actions.Download, DockerGatewayBundle.message("ContainerAction.collect.logs"),
                                      DockerGatewayBundle.message("ContainerAction.collect.logs.progress"))
}
