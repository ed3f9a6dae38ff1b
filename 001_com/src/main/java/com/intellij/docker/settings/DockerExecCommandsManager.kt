/*
 * Per-project store of exec commands, kept in the workspace file as a set. Callers get snapshot
 * copies. refreshCommands replaces the whole set, while loadState adds the saved entries to
 * whatever is already held.
 */
package com.intellij.docker.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.XCollection

import org.jetbrains.annotations.ApiStatus

@State(name = "DockerExecCommands", storages = [Storage(StoragePathMacros.WORKSPACE_FILE)])
@Service(Service.Level.PROJECT)
@ApiStatus.Internal
class DockerExecCommandsManager private constructor() :
  PersistentStateComponent<DockerExecCommandsManager.State> {
  private val commands = mutableSetOf<ExecCommand>()

  /**
   * Returns a copy, so callers cannot change the stored set through it.
   */
  fun getCommands(): Set<ExecCommand> = commands.toSet()

  fun addCommand(command: String) {
    commands += ExecCommand(command)
  }

  fun refreshCommands(newCommands: Set<ExecCommand>) {
    commands.clear()
    commands += newCommands
  }

  override fun getState(): State {
    // The list is written without an extra property tag around the collection.
    return State(commands.toMutableList())
  }

  override fun loadState(state: State) {
    commands += state.commands
  }

  data class State(
    @Property(surroundWithTag = false)
    @XCollection
    val commands: MutableList<ExecCommand> = mutableListOf()
  )

  companion object {
    fun getInstance(project: Project): DockerExecCommandsManager = project.getService(DockerExecCommandsManager::class.java)
  }
}
