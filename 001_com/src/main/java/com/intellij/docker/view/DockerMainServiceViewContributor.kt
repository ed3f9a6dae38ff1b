/*
 * Supplies the Services view with its top Docker node and, beneath it, one node per runtime
 * presentation held by the project's runtimes manager. Each child node is that presentation's own
 * contributor, which describes itself, and refresh lets runtimes announce changes through the
 * project's message bus.
 */
package com.intellij.docker.view

import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.services.ServiceEventListener
import com.intellij.execution.services.ServiceViewContributor
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.SimpleServiceViewDescriptor
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

/**
 * The "Docker" node of the Services view: one node per Docker connection visible in the project.
 */
@ApiStatus.Internal
class DockerMainServiceViewContributor : ServiceViewContributor<DockerRuntimeServiceViewContributor> {
  override fun getViewDescriptor(project: Project): ServiceViewDescriptor =
    SimpleServiceViewDescriptor(DockerBundle.message("DockerMainServiceViewContributor.title"), DockerIcons.Docker)

  /**
   * One node per presentation, in the manager's order, each represented by the presentation's
   * contributor.
   */
  override fun getServices(project: Project): List<DockerRuntimeServiceViewContributor> =
    DockerServerRuntimesManager.getInstance(project).getRuntimePresentations().map { it.serviceViewContributor }

  /**
   * Presentation and content come from the child contributor itself.
   */
  override fun getServiceDescriptor(project: Project, service: DockerRuntimeServiceViewContributor): ServiceViewDescriptor =
    service.getViewDescriptor(project)

  companion object {
    private val LOG = logger<DockerMainServiceViewContributor>()

    /** Tells the view that the node of [contributor] and what is under it changed; [trace] says why, in the debug log. */
    fun refresh(contributor: DockerRuntimeServiceViewContributor, project: Project, trace: () -> String) {
      // A disposed project gets no event.
      if (project.isDisposed) return
      // trace is only called with debug logging on, so its text is built only then.
      if (LOG.isDebugEnabled) LOG.debug(trace())
      // A structure-changed event for this contributor, under the main Docker contributor, tells
      // the view that this node and those under it changed.
      project.messageBus.syncPublisher(ServiceEventListener.TOPIC).handle(
        ServiceEventListener.ServiceEvent.createEvent(ServiceEventListener.EventType.SERVICE_STRUCTURE_CHANGED, contributor,
                                                      DockerMainServiceViewContributor::class.java))
    }
  }
}
