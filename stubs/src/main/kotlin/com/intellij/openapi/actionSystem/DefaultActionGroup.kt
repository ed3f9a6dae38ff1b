// Stand-in for the IDE host's DefaultActionGroup, ActionToolbar and UiDataProvider.
package com.intellij.openapi.actionSystem

import javax.swing.JComponent
import javax.swing.JPanel

/** A group of the actions added to it. */
open class DefaultActionGroup(vararg actions: AnAction) : ActionGroup() {
  private val myActions = actions.toMutableList()

  /** A group of [actions]; one that is not there (null) is left out. */
  constructor(actions: List<AnAction?>) : this(*actions.filterNotNull().toTypedArray())

  /** A group named [name] that shows [icon]. */
  constructor(name: String?, description: String?, icon: javax.swing.Icon?) : this() {
    templatePresentation.text = name
    templatePresentation.description = description
    templatePresentation.icon = icon
  }

  fun add(action: AnAction) {
    myActions += action
  }

  fun addAll(actions: Collection<AnAction>) {
    myActions += actions
  }

  fun getChildren(actionManager: ActionManager?): Array<AnAction> = myActions.toTypedArray()

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = myActions.toTypedArray()

  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    /** A group shown as a submenu named [name]. */
    @JvmStatic fun createPopupGroup(name: java.util.function.Supplier<String>): DefaultActionGroup =
      DefaultActionGroup().apply { templatePresentation.text = name.get() }
  }
}

/** A line between actions. */
class Separator : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}

/** A row of a group's actions. */
class ActionToolbar(val group: ActionGroup) {
  val component: JComponent = JPanel()

  fun setTargetComponent(component: JComponent?) {}
}

/** A component that adds data to the context of the actions run in it. */
fun interface UiDataProvider {
  fun uiDataSnapshot(sink: DataSink)
}
