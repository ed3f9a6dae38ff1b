package com.intellij.docker.view.registry

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.view.registry.node.DockerRegistryRoot

/**
 * Stands for the provider of a registry whose provider is not installed: nothing to browse, nothing to configure.
 */
class DockerDummyRegistryProvider : DockerRegistryProvider() {
  override val registryName: String = DockerBundle.message("registry.provider.unknown")

  override val id: String = ""

  override fun createConfigurator(): Configurator? = null

  override fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot? = null
}
