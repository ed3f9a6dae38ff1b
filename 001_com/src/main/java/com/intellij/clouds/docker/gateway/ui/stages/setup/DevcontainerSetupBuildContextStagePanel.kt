package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.openapi.ui.DialogPanel
import org.jetbrains.annotations.ApiStatus

/** The wizard's first stage: where the dev container's sources come from. */
@ApiStatus.Internal
class DevcontainerSetupBuildContextStagePanel {
  enum class BuildSource { LOCAL_PROJECT, VCS_PROJECT }

  /** A source's form: valid once its input is checked, then it puts the source into the context. */
  interface Component {
    val panel: DialogPanel
    val isValid: Boolean

    suspend fun setupContext(context: DevcontainerDeployContext)
  }
}
