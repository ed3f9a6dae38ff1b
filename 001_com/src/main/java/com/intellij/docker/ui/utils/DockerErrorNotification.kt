package com.intellij.docker.ui.utils

import com.intellij.docker.i18n.DockerBundle
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

/** Tells of a failed Docker operation in a notification, with the error's message. */
@ApiStatus.Internal
fun dockerErrorNotification(error: Throwable, project: Project?) {
  NotificationGroupManager.getInstance().getNotificationGroup("Docker")
    .createNotification(DockerBundle.message("Docker.error.notification.title"), error.message ?: error.toString(), NotificationType.ERROR)
    .notify(project)
}
