// Stand-in for the IDE host's option search: providers of options that a search finds, and boolean options.
package com.intellij.ide.ui

import com.intellij.ide.ui.search.OptionDescription
import com.intellij.openapi.project.Project

interface OptionsSearchTopHitProvider {
  fun getId(): String

  interface ApplicationLevelProvider : OptionsSearchTopHitProvider {
    fun getOptions(): Collection<OptionDescription>
  }

  interface ProjectLevelProvider : OptionsSearchTopHitProvider {
    fun getOptions(project: Project): Collection<OptionDescription>
  }
}
