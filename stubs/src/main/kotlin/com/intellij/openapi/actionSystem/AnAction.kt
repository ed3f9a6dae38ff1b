// Stand-in for the IDE host's AnAction.
package com.intellij.openapi.actionSystem

abstract class AnAction {
  /** The presentation the action was registered with. */
  val templatePresentation: Presentation = Presentation()

  open fun update(e: AnActionEvent) {}
  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
}
