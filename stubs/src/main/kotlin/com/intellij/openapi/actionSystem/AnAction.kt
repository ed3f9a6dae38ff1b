// Stand-in for the IDE host's AnAction.
package com.intellij.openapi.actionSystem

abstract class AnAction() {
  /** The presentation the action was registered with. */
  val templatePresentation: Presentation = Presentation()

  /** An action whose text is computed by [text] and that shows [icon]. */
  constructor(text: java.util.function.Supplier<String>, icon: javax.swing.Icon?) : this() {
    templatePresentation.text = text.get()
    templatePresentation.icon = icon
  }

  open fun update(e: AnActionEvent) {}
  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  companion object {
    @JvmField val EMPTY_ARRAY: Array<AnAction> = emptyArray()
  }
}
