// Stand-in for the IDE host's SearchScope and GlobalSearchScope.
package com.intellij.psi.search

import com.intellij.openapi.module.UnloadedModuleDescription

abstract class SearchScope

abstract class GlobalSearchScope : SearchScope() {
  abstract fun getUnloadedModulesBelongingToScope(): Collection<UnloadedModuleDescription>
}
