// Stand-in for the IDE host's Services view: the tree the registered contributors (com.intellij.serviceViewContributor)
// build, rebuilt when they announce a change; a node is found by its path of texts, selected and expanded.
package com.intellij.execution.services

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import java.util.concurrent.CompletableFuture

@Service(Service.Level.PROJECT)
class ServiceViewManager(private val project: Project) {
  /** A node: the item a contributor gave, what the view shows of it, and the contributor it came from. */
  class Node(val item: Any, val descriptor: ServiceViewDescriptor, val contributor: ServiceViewContributor<*>?) {
    val text: String? get() = descriptor.getPresentation().getPresentableText()

    /** What the actions of a selected node act on. */
    val value: Any get() = (item as? ServiceViewProvidingContributor<*, *>)?.asService() ?: item
  }

  @Volatile var selected: Node? = null
    private set

  /** The values of the expanded nodes. */
  val expanded: MutableSet<Any> = java.util.concurrent.ConcurrentHashMap.newKeySet()

  fun getToolWindowId(contributorClass: Class<*>): String = "Services"

  /** Shows the view's tool window, as a person opening it does: the project's tool window listeners hear it. */
  fun show() = project.messageBus.syncPublisher(ToolWindowManagerListener.TOPIC).toolWindowShown(ToolWindow("Services", project))

  /** The nodes of the registered contributors: the top level of the view. */
  fun roots(): List<Node> = (ApplicationManager.getApplication() as HostApplication).extensions("com.intellij.serviceViewContributor")
    .map { Node(it, (it as ServiceViewContributor<*>).getViewDescriptor(project), null) }

  @Suppress("UNCHECKED_CAST")
  fun children(node: Node): List<Node> {
    val contributor = node.item as? ServiceViewContributor<Any> ?: return emptyList()
    return contributor.getServices(project).map { Node(it, contributor.getServiceDescriptor(project, it), contributor) }
  }

  /** The node reached by following [path], the text of a node at each level; null when a text is not found. */
  fun findNode(path: List<String>): Node? {
    var nodes = roots()
    var found: Node? = null
    for (text in path) {
      found = nodes.firstOrNull { it.text == text } ?: return null
      nodes = children(found)
    }
    return found
  }

  /** The tree as text, one node a line, indented by depth: what a person sees in the view. */
  fun render(): String = buildString {
    fun walk(node: Node, depth: Int) {
      appendLine("  ".repeat(depth) + node.text + (node.descriptor.getPresentation().getLocationString()?.let { " ($it)" } ?: ""))
      children(node).forEach { walk(it, depth + 1) }
    }
    roots().forEach { walk(it, 0) }
  }

  fun select(node: Node) {
    selected = node
  }

  /** What a double click on [node] does: its descriptor's handling. */
  fun doubleClick(node: Node): Boolean =
    node.descriptor.handleDoubleClick(java.awt.event.MouseEvent(javax.swing.JPanel(), java.awt.event.MouseEvent.MOUSE_CLICKED,
                                                                System.currentTimeMillis(), 0, 0, 0, 2, false))

  fun select(service: Any, contributorClass: Class<*>, activate: Boolean, focus: Boolean): CompletableFuture<Void?> {
    find(service)?.let { selected = it }
    return CompletableFuture.completedFuture(null)
  }

  fun expand(service: Any, contributorClass: Class<*>): CompletableFuture<Void?> {
    expanded += service
    return CompletableFuture.completedFuture(null)
  }

  private fun find(service: Any): Node? {
    fun search(nodes: List<Node>): Node? {
      for (node in nodes) {
        if (node.value == service || node.item == service) return node
        search(children(node))?.let { return it }
      }
      return null
    }
    return search(roots())
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ServiceViewManager = project.getService(ServiceViewManager::class.java)
  }
}

/** The items selected in the Services view that an action acts on. */
object ServiceViewActionUtils {
  @JvmStatic
  fun <T> getTargets(e: com.intellij.openapi.actionSystem.AnActionEvent, cls: Class<T>): List<T> =
    e.getData(com.intellij.openapi.actionSystem.PlatformCoreDataKeys.SELECTED_ITEMS).orEmpty().filter(cls::isInstance).map(cls::cast)

  @JvmStatic
  fun <T> getTarget(e: com.intellij.openapi.actionSystem.AnActionEvent, cls: Class<T>): T? = getTargets(e, cls).singleOrNull()
}

object ServiceViewUIUtils {
  /** The tabs of a service's details, in the view's style. */
  @JvmStatic
  fun getServicesAlignedTabbedPaneContentUI(): com.intellij.ui.content.ContentUI = object : com.intellij.ui.content.ContentUI {}
}
