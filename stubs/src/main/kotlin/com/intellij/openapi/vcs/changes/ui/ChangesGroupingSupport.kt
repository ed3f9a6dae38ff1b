// Stand-in for the IDE host's ChangesGroupingSupport: how a Changes tree groups its nodes; the host stand-in groups nothing.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.Project

class ChangesGroupingSupport(val project: Project) {
  companion object {
    @JvmField val KEY: DataKey<ChangesGroupingSupport> = DataKey("ChangesTree.GroupingSupport")
  }
}
