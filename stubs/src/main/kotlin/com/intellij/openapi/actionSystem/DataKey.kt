// Stand-in for the IDE host's DataKey and CommonDataKeys: the named data of an action's context.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.vfs.VirtualFile

class DataKey<T : Any>(val name: String)

object CommonDataKeys {
  /** The file selected where the action runs. */
  @JvmField val VIRTUAL_FILE: DataKey<VirtualFile> = DataKey("virtualFile")
}

/** The thread the host calls an action's update on. */
enum class ActionUpdateThread { BGT, EDT }
