// Stand-in for the IDE host's AnActionEvent: the project the action runs on, and its presentation.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

class AnActionEvent(val project: Project?) {
  val presentation: Presentation = Presentation()
}

class Presentation {
  var isEnabled: Boolean = true
}
