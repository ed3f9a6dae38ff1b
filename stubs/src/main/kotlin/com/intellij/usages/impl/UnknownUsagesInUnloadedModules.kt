// Stand-in for the IDE host's UnknownUsagesInUnloadedModules: the usage that tells of modules not searched.
package com.intellij.usages.impl

import com.intellij.openapi.module.UnloadedModuleDescription

class UnknownUsagesInUnloadedModules(modules: Collection<UnloadedModuleDescription>) {
  class Presentation(val plainText: String)

  val presentation: Presentation = Presentation("Usages in unloaded modules are not searched: " + modules.joinToString { it.name })
}
