package com.intellij.docker.action

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.annotations.ApiStatus

/** A group shown as a popup of its actions, or, where it holds only one, as that action itself. */
@ApiStatus.Internal
abstract class MaybeSingeActionPopupGroup : ActionGroup() {
  init {
    isPopup = true
  }

  override fun update(e: AnActionEvent) {
    val single = getChildren(e).singleOrNull()
    isPopup = single == null
    single?.update(e)
  }

  override fun actionPerformed(e: AnActionEvent) {
    getChildren(e).singleOrNull()?.actionPerformed(e)
  }
}
