package com.intellij.docker.ui.scaffold

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.ui.SimpleTextAttributes
import java.awt.event.ActionEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * Builds the header row of a runtime's details panel: fragments of text, buttons, and actions in an overflow popup.
 */
@ApiStatus.Internal
interface Scaffold {
  fun segment(setup: SimpleSegment.() -> Unit): SimpleSegment

  interface SimpleSegment {
    val component: JComponent

    fun refresh()

    fun textFragment(setup: TextFragment.() -> Unit)

    fun action(icon: Icon, @Nls name: String, isVisible: (() -> Boolean)?, action: Runnable)

    fun action(action: AnAction)

    fun button(icon: Icon, @Nls name: String, isVisible: (() -> Boolean)?, action: (ActionEvent) -> Unit)

    fun button(icon: Icon, @Nls name: String, action: AnAction, isVisible: ((AnAction) -> Boolean)?)

    fun additionalAction(action: AnAction)

    fun additionalAction(name: String, icon: Icon?, action: Runnable)

    /** A run of styled text in the header, with an icon and a tooltip. */
    interface TextFragment {
      var icon: Icon?
      var toolTipText: String?
      var isVisiblePredicate: (() -> Boolean)?

      fun append(text: @Nls String, attributes: SimpleTextAttributes)

      fun append(text: @Nls String, attributes: SimpleTextAttributes, onClick: Runnable)

      fun clear()
    }

    companion object {
      /** A header with nothing in it. */
      @JvmField
      val EMPTY: SimpleSegment = object : SimpleSegment {
        override val component: JComponent = JPanel()
        override fun refresh() {}
        override fun textFragment(setup: TextFragment.() -> Unit) {}
        override fun action(icon: Icon, name: String, isVisible: (() -> Boolean)?, action: Runnable) {}
        override fun action(action: AnAction) {}
        override fun button(icon: Icon, name: String, isVisible: (() -> Boolean)?, action: (ActionEvent) -> Unit) {}
        override fun button(icon: Icon, name: String, action: AnAction, isVisible: ((AnAction) -> Boolean)?) {}
        override fun additionalAction(action: AnAction) {}
        override fun additionalAction(name: String, icon: Icon?, action: Runnable) {}
      }
    }
  }
}

/** A button for the registered action [actionId], with its own icon and text unless given; none when it is not registered. */
@ApiStatus.Internal
fun Scaffold.SimpleSegment.button(icon: Icon? = null, @Nls text: String? = null, actionId: String, isVisible: ((AnAction) -> Boolean)? = null) {
  val action = ActionManager.getInstance().getAction(actionId) ?: return
  button(icon ?: action.templatePresentation.icon ?: return, text ?: action.templatePresentation.text.orEmpty(), action, isVisible)
}

/** The registered action [actionId] in the overflow popup; none when it is not registered. */
@ApiStatus.Internal
fun Scaffold.SimpleSegment.additionalAction(actionId: String) {
  additionalAction(ActionManager.getInstance().getAction(actionId) ?: return)
}
