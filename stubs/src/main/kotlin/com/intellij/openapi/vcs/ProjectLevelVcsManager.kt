// Stand-in for the IDE host's ProjectLevelVcsManager and VcsListener: a project has an active VCS when its folder is a Git work tree; the topic is told when the VCS configuration changes.
package com.intellij.openapi.vcs

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import java.nio.file.Files
import java.nio.file.Path

fun interface VcsListener {
  fun directoryMappingChanged()
}

class ProjectLevelVcsManager private constructor(private val project: Project) {
  fun hasActiveVcss(): Boolean = project.basePath?.let { Files.exists(Path.of(it, ".git")) } == true

  companion object {
    @JvmField val VCS_CONFIGURATION_CHANGED: Topic<VcsListener> = Topic.create("VCS configuration changed", VcsListener::class.java)

    @JvmStatic fun getInstance(project: Project): ProjectLevelVcsManager = ProjectLevelVcsManager(project)
  }
}
