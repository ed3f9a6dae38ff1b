// Stand-in for the IDE host's AnAction.
package com.intellij.openapi.actionSystem

abstract class AnAction {
  open fun update(e: AnActionEvent) {}
  abstract fun actionPerformed(e: AnActionEvent)
}
