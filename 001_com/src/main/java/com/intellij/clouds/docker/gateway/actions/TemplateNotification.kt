package com.intellij.clouds.docker.gateway.actions

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType

/** Tells that a dev container could not be set up from a template. */
internal class TemplateNotification(content: String) : Notification("Devcontainers", "", content, NotificationType.ERROR)
