package com.intellij.docker.runtimes

import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.docker.runtimes.presentation.api.Presentable
import org.jetbrains.annotations.ApiStatus

/**
 * The node of a compose project or service: its status icon and name, and for a scaled service the number of its
 * containers.
 */
@ApiStatus.Internal
class ComposePresentableDelegate(private val runtime: DockerRuntimeBase) : Presentable {
  override fun getNodePresentation(state: ServiceViewItemState): PresentationData = PresentationData().apply {
    val status = runtime.status
    setIcon(status.icon)
    presentableText = runtime.presentableName
    tooltip = status.text.get()
    val count = (runtime as? ComposeServiceRuntime)?.countOfContainers ?: 0
    locationString = status.description?.get() ?: if (count > 1) "$count" else null
  }
}
