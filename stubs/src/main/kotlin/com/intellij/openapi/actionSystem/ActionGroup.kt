// Stand-in for the IDE host's ActionGroup: an action that holds others.
package com.intellij.openapi.actionSystem

abstract class ActionGroup : AnAction() {
  /** Whether the action search lists the group itself. */
  open val isSearchable: Boolean get() = true

  /** Whether the group shows as a submenu of its own. */
  var isPopup: Boolean = false

  /** The actions of the group where [e] asks for them. */
  open fun getChildren(e: AnActionEvent?): Array<AnAction> = EMPTY_ARRAY

  override fun actionPerformed(e: AnActionEvent) {}
}
