// Stand-in for the IDE host's Services view API: the contributor and descriptor types the view's nodes implement, and its event topic.
package com.intellij.execution.services

import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import javax.swing.Icon
import javax.swing.JComponent

interface ServiceViewDescriptor {
  fun getPresentation(): ItemPresentation

  fun handleDoubleClick(event: java.awt.event.MouseEvent): Boolean = false

  fun getContentComponent(): JComponent? = null

  fun getRemover(): Runnable? = null
}

open class SimpleServiceViewDescriptor(private val name: String, private val icon: Icon?) : ServiceViewDescriptor {
  override fun getPresentation(): ItemPresentation = com.intellij.ide.projectView.PresentationData(name, null, icon, null)
}

interface ServiceViewContributor<T> {
  fun getViewDescriptor(project: Project): ServiceViewDescriptor

  fun getServices(project: Project): List<T>

  fun getServiceDescriptor(project: Project, service: T): ServiceViewDescriptor
}

interface ServiceViewProvidingContributor<S, T> : ServiceViewContributor<S> {
  fun asService(): T
}

/** A contributor whose services are asked for only when its node is opened. */
interface ServiceViewLazyContributor

fun interface ServiceEventListener {
  fun handle(event: ServiceEvent)

  enum class EventType { RESET, SERVICE_STRUCTURE_CHANGED }

  class ServiceEvent private constructor(val type: EventType, val target: Any?, val contributorClass: Class<*>) {
    companion object {
      @JvmStatic
      fun createResetEvent(contributorClass: Class<*>): ServiceEvent = ServiceEvent(EventType.RESET, null, contributorClass)

      @JvmStatic
      fun createEvent(type: EventType, target: Any, contributorClass: Class<*>): ServiceEvent = ServiceEvent(type, target, contributorClass)
    }
  }

  companion object {
    @JvmField
    val TOPIC: Topic<ServiceEventListener> = Topic(ServiceEventListener::class.java)
  }
}

/** The state of a node as the view draws it. */
class ServiceViewItemState(val isSelected: Boolean = false, val isExpanded: Boolean = false, val isLeaf: Boolean = false, val hasFocus: Boolean = false)
