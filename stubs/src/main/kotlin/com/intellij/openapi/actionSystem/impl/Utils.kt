// Stand-in for the IDE host's action update session: an action's presentation is its template's, updated by the action.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.ide.util.gotoByName.UpdateSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

object Utils {
  fun <T> runUpdateSessionForActionSearch(scope: CoroutineScope, updateSession: UpdateSession,
                                          block: suspend (suspend (AnAction) -> Presentation) -> T): Deferred<T> = scope.async {
    block { action ->
      val event = AnActionEvent(updateSession.project)
      // Only the template's text and description are copied here, while the host starts from a
      // clone of the whole template presentation, icon included.
      event.presentation.text = action.templatePresentation.text
      event.presentation.description = action.templatePresentation.description
      action.update(event)
      event.presentation
    }
  }
}
