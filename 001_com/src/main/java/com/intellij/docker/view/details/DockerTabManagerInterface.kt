/*
 * Declares tab operations: select by name, refresh, and an optional Swing component.
 */
package com.intellij.docker.view.details

import javax.swing.JComponent

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerTabManagerInterface {

  fun selectTab(tabName: String)

  /**
   * Nullable, so callers must handle the case of no component.
   */
  val component: JComponent?

  fun refreshTabs()
}
