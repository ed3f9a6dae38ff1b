package com.intellij.docker.agent.devcontainers.ideSettings

import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import org.jetbrains.annotations.ApiStatus

/** The IDE part (`customizations.jetbrains`) of a devcontainer.json. */
@ApiStatus.Internal
data class DevcontainerIdeConfig(val jetbrains: JetBrains?) {
  /** [backend]: the IDE the dev container opens in, by its name or product code. */
  data class JetBrains(val backend: String?) {
    fun platformPrefix(): String? =
      IntelliJPlatformProduct.entries.firstOrNull { it.ideName == backend || it.productCode == backend }?.platformPrefix
  }
}
