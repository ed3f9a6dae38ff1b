// Stand-in for the IDE host's notifications (NotificationGroupManager, NotificationGroup, Notification, NotificationAction, NotificationType): shown on stderr and kept in the list of shown ones.
package com.intellij.notification

import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationGroup(val displayId: String) {
  fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(this, title, content, type)

  companion object {
    @JvmStatic fun balloonGroup(displayId: String, title: String? = null): NotificationGroup = NotificationGroup(displayId)
  }
}

class Notification(val group: NotificationGroup, val title: String, val content: String, val type: NotificationType) {
  constructor(groupId: String, title: String, content: String, type: NotificationType) : this(NotificationGroup(groupId), title, content, type)

  enum class CollapseActionsDirection { KEEP_LEFTMOST, KEEP_RIGHTMOST }

  /** The host shows the actions that do not fit in a drop-down; the stand-in prints them all. */
  fun setCollapseDirection(direction: CollapseActionsDirection): Notification = this

  fun setDropDownText(text: String): Notification = this

  val actions: MutableList<NotificationAction> = ArrayList()
  var displayId: String? = null
    private set

  fun addAction(action: NotificationAction): Notification = apply { actions += action }

  fun setDisplayId(id: String): Notification = apply { displayId = id }

  fun notify(project: Project?) {
    System.err.println("NOTIFICATION [$type] $title" + (if (content.isEmpty()) "" else ": $content") +
                       actions.joinToString("") { " [${it.text}]" })
    NotificationGroupManager.shown += this
  }
}

class NotificationAction(val text: String, private val action: Runnable) {
  fun perform() = action.run()

  companion object {
    @JvmStatic fun createSimpleExpiring(text: String, action: Runnable): NotificationAction = NotificationAction(text, action)

    @JvmStatic fun createSimple(text: String, action: Runnable): NotificationAction = NotificationAction(text, action)
  }
}

class NotificationGroupManager {
  fun getNotificationGroup(id: String): NotificationGroup = NotificationGroup(id)

  companion object {
    private val instance = NotificationGroupManager()

    /** The notifications shown in this run, oldest first. */
    val shown: MutableList<Notification> = CopyOnWriteArrayList()

    @JvmStatic fun getInstance(): NotificationGroupManager = instance
  }
}
