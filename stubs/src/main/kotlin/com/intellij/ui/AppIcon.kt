// Stand-in for the IDE host's AppIcon: the host stand-in has no application icon to make blink, so asking for attention does nothing.
package com.intellij.ui

import com.intellij.openapi.project.Project

abstract class AppIcon {
  abstract fun requestAttention(project: Project?, critical: Boolean)

  companion object {
    private val instance = object : AppIcon() {
      override fun requestAttention(project: Project?, critical: Boolean) {}
    }

    @JvmStatic fun getInstance(): AppIcon = instance
  }
}
