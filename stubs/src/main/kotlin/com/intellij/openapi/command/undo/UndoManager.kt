// Stand-in for the IDE host's UndoManager and BasicUndoableAction.
package com.intellij.openapi.command.undo

import com.intellij.openapi.project.Project

/**
 * Unlike the platform's class, this stub keeps no affected documents.
 */
abstract class BasicUndoableAction {
  abstract fun undo()

  abstract fun redo()
}

abstract class UndoManager {
  abstract fun undoableActionPerformed(action: BasicUndoableAction)

  companion object {
    @JvmStatic fun getInstance(project: Project): UndoManager = project.getService(UndoManager::class.java)
  }
}
