// Stand-in for the IDE host's dialog builder: a DialogWrapper around a panel, with OK and Cancel.
package com.intellij.ui.components

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.JComponent

fun dialog(title: String, panel: JComponent, okActionEnabled: Boolean = true, project: Project? = null): DialogWrapper =
  object : DialogWrapper(project) {
    init {
      this.title = title
      isOKActionEnabled = okActionEnabled
      init()
    }

    override fun createCenterPanel(): JComponent = panel
  }
