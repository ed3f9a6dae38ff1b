// Stand-in for the IDE host's CommandProcessor and UndoConfirmationPolicy: runs a named command.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

/**
 * Unlike the platform's enum, this stub has no REQUEST_CONFIRMATION.
 */
enum class UndoConfirmationPolicy { DEFAULT, DO_NOT_REQUEST_CONFIRMATION }

abstract class CommandProcessor {
  abstract fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?,
                              confirmationPolicy: UndoConfirmationPolicy, shouldRecordCommandForActiveDocument: Boolean)

  fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?, confirmationPolicy: UndoConfirmationPolicy) =
    executeCommand(project, command, name, groupId, confirmationPolicy, true)

  abstract fun markCurrentCommandAsGlobal(project: Project?)

  companion object {
    @JvmStatic fun getInstance(): CommandProcessor = com.intellij.openapi.application.ApplicationManager.getApplication()
      .getService(CommandProcessor::class.java)
  }
}
