// Stand-in for the IDE host's Go to Action model: actions with their (here: no) menu groups, wrapped for the action search.
package com.intellij.ide.util.gotoByName

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.Project

enum class MatchMode { NAME, DESCRIPTION, GROUP, NON_MENU, SYNONYM }

class UpdateSession(val project: Project?)

/** The menu path of an action: the host stand-in has no menus. */
class GroupMapping {
  suspend fun updateBeforeShowSuspend(presentationProvider: suspend (AnAction) -> Presentation) {}
}

class GotoActionModel(val project: Project?) {
  val updateSession: UpdateSession = UpdateSession(project)

  fun buildGroupMappings() {}

  fun getGroupMapping(action: AnAction): GroupMapping? = null

  class ActionWrapper(val action: AnAction, val groupMapping: GroupMapping?, val mode: MatchMode, val presentation: Presentation) {
    val isAvailable: Boolean get() = presentation.isEnabledAndVisible
  }

  enum class MatchedValueType { ACTION, OPTION }

  class MatchedValue(val value: Any, val pattern: String, val type: MatchedValueType)
}
