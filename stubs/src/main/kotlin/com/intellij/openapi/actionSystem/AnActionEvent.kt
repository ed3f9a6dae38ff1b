// Stand-in for the IDE host's AnActionEvent: the project the action runs on, the data of its context, and its presentation.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

class AnActionEvent(val project: Project?, private val data: Map<DataKey<*>, Any> = emptyMap()) {
  val presentation: Presentation = Presentation()

  /** The scope of the work the action starts: the application's. */
  val coroutineScope: kotlinx.coroutines.CoroutineScope
    get() = (com.intellij.openapi.application.ApplicationManager.getApplication() as com.intellij.host.HostApplication).coroutineScope

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getData(key: DataKey<T>): T? = data[key] as T?

  /** Where the action is invoked: the start performs it by id, from no particular place. */
  val place: String get() = "unknown"

  /** The start performs actions by id, from no context menu. */
  fun isFromContextMenu(): Boolean = false

  /** The mouse or key event that invoked the action; null where none did. */
  var inputEvent: java.awt.event.InputEvent? = null

  val dataContext: DataContext
    get() = object : DataContext {
      override fun <T : Any> getData(key: DataKey<T>): T? = this@AnActionEvent.getData(key)
    }
}
