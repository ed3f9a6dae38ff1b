// Stand-in for the IDE host's remote agent dashboard tabs: the extensions that each add a tab about an agent's session.
package com.intellij.platform.ijent.community.ui.actions.dashboard

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentSession
import com.intellij.ui.components.JBTabbedPane
import javax.swing.JComponent

interface IjentDashboardTab {
  val name: String

  fun createComponent(projects: List<Project>, ijentApi: IjentApi, ijentSession: IjentSession, tabbedPane: JBTabbedPane): JComponent?

  companion object {
    val EP_NAME: ExtensionPointName<IjentDashboardTab> = ExtensionPointName("com.intellij.ijentDashboardTab")
  }
}
