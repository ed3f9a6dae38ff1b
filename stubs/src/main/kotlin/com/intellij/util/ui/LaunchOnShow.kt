// Stand-in for the IDE host's launchOnShow: a coroutine that runs while a component is showing, cancelled when it is hidden.
package com.intellij.util.ui

import com.intellij.openapi.application.EDT
import java.awt.event.HierarchyEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

fun JComponent.launchOnShow(debugName: String, block: suspend CoroutineScope.() -> Unit) {
  var job: Job? = null
  fun update() {
    if (isShowing && job == null) job = CoroutineScope(SupervisorJob() + Dispatchers.EDT + CoroutineName(debugName)).launch(block = block)
    else if (!isShowing) job = job?.let { it.cancel(); null }
  }
  addHierarchyListener { if (it.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L) update() }
  SwingUtilities.invokeLater(::update)
}
