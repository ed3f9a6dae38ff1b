// Stand-in for the IDE host's Services view in split mode: whether the view is on, and the backend's answers, by a node's id,
// to what the frontend asks of a node (com.intellij.serviceViewBackendNavigatableProvider, ...SelectedItemProvider).
package com.intellij.platform.execution.serviceView

import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

/** The host stand-in always has the Services view. */
fun shouldEnableServicesViewInCurrentEnvironment(): Boolean = true

interface BackendServiceViewNavigatableProvider {
  val id: String

  fun getNavigatable(project: Project, descriptorId: String): Navigatable?
}

interface BackendServiceViewSelectedItemProvider {
  val id: String

  fun getSelectedItem(project: Project, descriptorId: String): Any?
}
