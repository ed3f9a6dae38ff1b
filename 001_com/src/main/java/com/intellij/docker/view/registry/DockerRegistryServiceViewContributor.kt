/*
 * Puts one root per configured registry into the Services view, all under a "Docker Registry"
 * group. Registries for which DockerRegistryProvider.getRegistryRoot returns null are left out.
 * Each root supplies its own descriptor through DockerRegistryNodeBase.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.registry.DockerRegistryManager
import com.intellij.docker.view.registry.node.DockerRegistryNodeBase
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import com.intellij.execution.services.ServiceViewContributor
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.SimpleServiceViewDescriptor
import com.intellij.openapi.project.Project

/**
 * The configured registries in the Services view, one root each.
 */
class DockerRegistryServiceViewContributor : ServiceViewContributor<DockerRegistryRoot> {
  override fun getViewDescriptor(project: Project): ServiceViewDescriptor = SimpleServiceViewDescriptor("Docker Registry", null)

  /**
   * Read from the application-wide manager on every call, so the same registries appear in every
   * project.
   */
  override fun getServices(project: Project): List<DockerRegistryRoot> =
    DockerRegistryManager.getInstance().registries.mapNotNull { DockerRegistryProvider.getRegistryRoot(it) }

  override fun getServiceDescriptor(project: Project, service: DockerRegistryRoot): ServiceViewDescriptor =
    (service as DockerRegistryNodeBase).getNodeViewDescriptor(project)
}
