// Stand-in for the IDE host's notifications: a group of balloons whose notifications are written to stderr.
package com.intellij.notification

import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationGroup private constructor(val displayId: String) {
  fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(displayId, title, content, type)

  companion object {
    @JvmStatic fun balloonGroup(displayId: String, title: String? = null): NotificationGroup = NotificationGroup(displayId)
  }
}

class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  fun notify(project: Project?) = System.err.println("$type [$groupId] $title: $content")
}
