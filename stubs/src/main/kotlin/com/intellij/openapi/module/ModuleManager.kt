// Stand-in for the IDE host's ModuleManager and UnloadedModuleDescription: the modules of a project.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project

interface UnloadedModuleDescription {
  val name: String
}

abstract class ModuleManager {
  abstract fun getUnloadedModuleDescriptions(): Collection<UnloadedModuleDescription>

  companion object {
    @JvmStatic fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }
}
