package com.intellij.docker.settings

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun getMinikubeTool(): ContainerManagementTool? {
  // Null when no registered extension has the class MinikubeTool.
  return ContainerManagementTool.EP_NAME.findExtension(MinikubeTool::class.java)
}
