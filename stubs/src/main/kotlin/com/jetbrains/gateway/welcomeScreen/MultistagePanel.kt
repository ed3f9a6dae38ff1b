// Stand-in for the remote-development host's wizard on the welcome screen: stages shown one after another with Back and Next, filling one context.
package com.jetbrains.gateway.welcomeScreen

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** One stage of the wizard. */
interface MultistagePanel<T> {
  val component: JComponent

  /** The stage is shown, [context] as the stages before it left it; [controls] enable Next and move on. */
  fun onEnter(context: T, controls: MultistagePanelControls)

  /** Next was pressed: puts what the stage holds into [context]; a failure keeps the stage shown. */
  suspend fun onNext(context: T) {}

  /** The stage is left, by Back or Next. */
  fun onLeave() {}
}

interface MultistagePanelControls {
  var isNextEnabled: Boolean

  /** Moves on as Next does. */
  fun next()
}

/** Told when the wizard is left: by Next after the last stage, or by Back on the first. */
interface MultistagePanelDelegate<T> {
  fun onMultistagePanelDone(context: T)

  fun onMultistagePanelBack(context: T)
}

/** Shows [panels] one at a time, the first at once, with Back and Next under them. */
class MultistagePanelContainer<T>(private val panels: List<MultistagePanel<T>>, private val context: T, private val delegate: MultistagePanelDelegate<T>)
  : JPanel(BorderLayout()), MultistagePanelControls {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.EDT)
  private val backButton = JButton("Back").apply { addActionListener { back() } }
  private val nextButton = JButton("Next").apply { addActionListener { next() } }
  private var index = -1

  override var isNextEnabled: Boolean
    get() = nextButton.isEnabled
    set(value) { nextButton.isEnabled = value }

  init {
    add(JPanel(FlowLayout(FlowLayout.RIGHT)).apply { add(backButton); add(nextButton) }, BorderLayout.SOUTH)
    show(0)
  }

  override fun next() {
    val stage = panels[index]
    isNextEnabled = false
    scope.launch {
      runCatching { stage.onNext(context) }
        .onSuccess { stage.onLeave(); if (index == panels.lastIndex) delegate.onMultistagePanelDone(context) else show(index + 1) }
        .onFailure { Logger.getInstance(MultistagePanelContainer::class.java).warn(it); isNextEnabled = true }
    }
  }

  private fun back() {
    panels[index].onLeave()
    if (index == 0) delegate.onMultistagePanelBack(context) else show(index - 1)
  }

  private fun show(stage: Int) {
    if (index >= 0) remove(panels[index].component)
    index = stage
    add(panels[stage].component, BorderLayout.CENTER)
    isNextEnabled = false
    panels[stage].onEnter(context, this)
    revalidate()
    repaint()
  }
}
