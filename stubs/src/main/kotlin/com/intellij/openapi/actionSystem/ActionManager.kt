// Stand-in for the IDE host's ActionManager: the actions plugin.xml registered, by id.
package com.intellij.openapi.actionSystem

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager

abstract class ActionManager {
  abstract fun getAction(id: String): AnAction?

  abstract fun getActionIdList(idPrefix: String): List<String>

  /** A toolbar of [group]'s actions. */
  fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean): ActionToolbar = ActionToolbar(group)

  companion object {
    @JvmStatic fun getInstance(): ActionManager = (ApplicationManager.getApplication() as HostApplication).actionManager
  }
}
