// Stand-in for the IDE host's notifications: a notification is written to stderr and kept in the list of shown ones.
package com.intellij.notification

import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

enum class NotificationType { INFORMATION, WARNING, ERROR }

class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  fun notify(project: Project?) {
    System.err.println("$type [$groupId] $title: $content")
    NotificationGroupManager.shown += this
  }
}

class NotificationGroup(val id: String) {
  fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(id, title, content, type)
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
