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

  /** A popup of [step]'s values: choosing one is what the step does with it, then the step's final work. */
  fun <T> createListPopup(step: com.intellij.openapi.ui.popup.util.BaseListPopupStep<T>): ListPopup =
    ListPopup(step.title, step.values.map { value ->
      object : AnAction() {
        init {
          templatePresentation.text = step.getTextFor(value)
        }

        override fun actionPerformed(e: AnActionEvent) {
          step.onChosen(value, true)
          step.finalRunnable?.run()
        }
      }
    })

  fun createComponentPopupBuilder(content: javax.swing.JComponent, preferableFocusComponent: javax.swing.JComponent?): ComponentPopupBuilder =
    ComponentPopupBuilder(content)

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic fun getInstance(): JBPopupFactory = instance
  }
}

class ListPopup internal constructor(val title: String?, val actions: List<AnAction>) {
  fun setHandleAutoSelectionBeforeShow(handle: Boolean) {}

  /** The stand-in knows no position for a context: the popup is kept, as [show] keeps it where there is no display. */
  fun showInBestPositionFor(dataContext: DataContext) {
    JBPopupFactory.getInstance().shown += this
  }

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
