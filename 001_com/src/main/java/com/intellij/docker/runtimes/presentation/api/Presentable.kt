package com.intellij.docker.runtimes.presentation.api

import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import org.jetbrains.annotations.ApiStatus

/** Something shown as a node of the Services tree. */
@ApiStatus.Internal
interface Presentable {
  fun getNodePresentation(state: ServiceViewItemState): PresentationData
}
