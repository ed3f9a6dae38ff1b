// Stand-in for the IDE host's VCS data keys: the changes selected where an action runs.
package com.intellij.openapi.vcs

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.vcs.changes.Change

object VcsDataKeys {
  @JvmField val CHANGES: DataKey<Array<Change>> = DataKey("vcs.Changes")
}
