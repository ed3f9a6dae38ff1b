// Stand-in for the IDE host's DumbAwareAction: an action that may run while indexes are built (the host stand-in builds none).
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

abstract class DumbAwareAction : AnAction() {
  companion object {
    @JvmStatic fun create(actionPerformed: (AnActionEvent) -> Unit): DumbAwareAction = object : DumbAwareAction() {
      override fun actionPerformed(e: AnActionEvent) = actionPerformed(e)
    }
  }
}
