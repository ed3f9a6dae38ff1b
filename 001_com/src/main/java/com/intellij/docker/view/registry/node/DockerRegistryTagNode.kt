/*
 * Represents one image tag as a leaf node in the registry tree, with no child services. Its
 * details content is a log panel that is created on first use. Its label, identity and registry id
 * come from the tag and the chain from repository through namespace to registry. The node is a
 * disposable, and on the event thread createContentBinding ties the panel to a transfer id through
 * a child disposable. Each new binding replaces the previous one, and disposeContentBinding
 * releases it.
 */
package com.intellij.docker.view.registry.node

import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.node.presentation.DockerRegistryTagInterface
import com.intellij.docker.view.details.DockerLogsPanel
import com.intellij.execution.services.ServiceViewContributor
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.SimpleServiceViewDescriptor
import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.rpc.ComponentDirectTransferId
import com.intellij.ide.rpc.setupTransfer
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.text.NaturalComparator
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import javax.swing.JPanel
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@ApiStatus.Experimental
class DockerRegistryTagNode(override val configuration: DockerRegistryConfiguration, val tag: DockerRegistry.Tag)
  : DockerRegistryNodeBase(), ServiceViewContributor<DockerRegistryTagNode>, DockerRegistryNodeWithLogging,
    DockerRegistryTagInterface, CheckedDisposable {
  /**
   * The label is fixed at construction, so later changes to the tag object are not reflected.
   */
  override val label: String = tag.label
  /**
   * The panel is created only when the descriptor or a content binding first asks for it.
   */
  override val panel: DockerLogsPanel by lazy {
    DockerLogsPanel()
  }
  /**
   * Only dispose sets this flag, and isDisposed reports it.
   */
  private var myIsDisposed = false
  /**
   * This holds the disposable of the current transfer binding, or null when no binding is active.
   */
  private var contentDisposable: Disposable? = null

  override fun compareTo(other: DockerRegistryNodeBase): Int {
    // Natural ordering sorts tags such as v2 before v10, unlike plain string comparison.
    return NaturalComparator.INSTANCE.compare(label, other.label)
  }

  override fun getNodeViewDescriptor(project: Project): ServiceViewDescriptor {
    val presentation = PresentationData(label, null, AllIcons.Nodes.Tag, null)
    return object : DockerRegistryServiceViewDescriptor() {
      override fun getContentComponent(): JPanel {
        return panel.mainPanel
      }

      override fun getPresentation(): PresentationData {
        return presentation
      }
    }
  }

  override fun getServices(project: Project): List<DockerRegistryTagNode> {
    // Tags have no children in the tree.
    return listOf()
  }

  override fun getViewDescriptor(project: Project): ServiceViewDescriptor {
    return SimpleServiceViewDescriptor("Tag", null)
  }

  override fun getServiceDescriptor(project: Project, service: DockerRegistryTagNode): ServiceViewDescriptor {
    return SimpleServiceViewDescriptor("", null)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Both the tag and its derived label take part in equality, and hashCode mixes the same three
    // values in the same order.
    if (other !is DockerRegistryTagNode) return false

    if (configuration != other.configuration) return false
    if (tag != other.tag) return false
    if (label != other.label) return false

    return true
  }

  override fun hashCode(): Int {
    var result = configuration.hashCode()
    result = 31 * result + tag.hashCode()
    result = 31 * result + label.hashCode()
    return result
  }

  override val registryId: String
    get() = tag.repository.namespace.registry.id
  override val nodeId: String
    get() = tag.id

  /**
   * This only sets the flag, and binding disposables registered as children of this node are
   * released by Disposer when the node is disposed through it.
   */
  override fun dispose() {
    myIsDisposed = true
  }

  override fun isDisposed(): Boolean {
    return myIsDisposed
  }

  @RequiresEdt
  fun createContentBinding(): ComponentDirectTransferId {
    ThreadingAssertions.softAssertEventDispatchThread()

    // The previous binding is released first so at most one transfer binding is active, and each
    // call returns a new id.
    disposeContentBinding()
    val component = panel.mainPanel
    // With this node as parent, the binding is also released when the node itself is disposed
    // through Disposer.
    val disposable = Disposer.newDisposable(this)
    contentDisposable = disposable
    return component.setupTransfer(disposable)
  }

  @RequiresEdt
  fun disposeContentBinding() {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Calling this with no binding does nothing, and resetting to null keeps a second call from
    // disposing the same binding again.
    contentDisposable?.let {
      Disposer.dispose(it)
      contentDisposable = null
    }
  }
}
