// Stand-in for the IDE host's AnActionEvent: the project and the data the action runs on.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

class AnActionEvent(val project: Project?, private val data: Map<String, Any?>) {
  val presentation: Presentation = Presentation()

  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = data[key.name] as T?
}

class Presentation {
  var isEnabled: Boolean = true
  var isVisible: Boolean = true
  var isEnabledAndVisible: Boolean
    get() = isEnabled && isVisible
    set(value) { isEnabled = value; isVisible = value }
}

class DataKey<T> private constructor(val name: String) {
  companion object {
    @JvmStatic fun <T> create(name: String): DataKey<T> = DataKey(name)
  }
}
