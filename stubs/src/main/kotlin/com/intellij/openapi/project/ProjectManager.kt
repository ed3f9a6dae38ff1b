// Stand-in for the IDE host's ProjectManager, ProjectCloseListener and ProjectUtil: the projects the host has open.
package com.intellij.openapi.project

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import java.nio.file.Path

abstract class ProjectManager {
  abstract val openProjects: Array<Project>

  /** Closes [project] (its listeners are told) and disposes it. */
  fun closeAndDispose(project: Project): Boolean = true.also { (ApplicationManager.getApplication() as HostApplication).closeProject(project as com.intellij.host.HostProject) }

  /** The template project, which settings without an open project belong to. */
  open val defaultProject: Project get() = (ApplicationManager.getApplication() as HostApplication).defaultProject

  companion object {
    @JvmStatic fun getInstance(): ProjectManager = (ApplicationManager.getApplication() as HostApplication).projectManager

    @JvmStatic fun getInstanceIfCreated(): ProjectManager? = getInstance()
  }
}

interface ProjectCloseListener {
  fun projectClosing(project: Project) {}
}

object ProjectUtil {
  /** The folder of the host's system directory kept for [project]'s data named [name]. */
  @JvmStatic fun getProjectDataPath(project: Project, name: String): Path =
    PathManager.getSystemDir().resolve("projects").resolve(project.locationHash).resolve(name)
}
