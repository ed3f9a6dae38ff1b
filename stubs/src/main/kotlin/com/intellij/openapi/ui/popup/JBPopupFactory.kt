// Stand-in for the IDE host's JBPopupFactory and ListPopup: a popup menu of a group's actions; with no display, the popups shown
// are kept, so that a test can choose among their actions.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Separator
import com.intellij.ui.awt.RelativePoint
import java.awt.GraphicsEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

class JBPopupFactory private constructor() {
  enum class ActionSelectionAid { NUMBERING, SPEEDSEARCH, MNEMONICS }

  /** The popups shown where there is no display. */
  val shown: MutableList<ListPopup> = CopyOnWriteArrayList()

  fun createActionGroupPopup(title: String?, group: ActionGroup, dataContext: DataContext, aid: ActionSelectionAid,
                             showDisabledActions: Boolean): ListPopup = ListPopup(title, group.getChildren(null).toList())

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic fun getInstance(): JBPopupFactory = instance
  }
}

class ListPopup internal constructor(val title: String?, val actions: List<AnAction>) {
  fun show(point: RelativePoint) {
    if (GraphicsEnvironment.isHeadless()) {
      JBPopupFactory.getInstance().shown += this
      return
    }
    val menu = JPopupMenu(title)
    for (action in actions) {
      if (action is Separator) menu.addSeparator()
      else menu.add(JMenuItem(action.templatePresentation.text, action.templatePresentation.icon).apply {
        addActionListener { action.actionPerformed(AnActionEvent(null)) }
      })
    }
    menu.show(point.component, point.point.x, point.point.y)
  }
}
