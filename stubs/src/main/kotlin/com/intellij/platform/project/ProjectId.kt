// Stand-in for the IDE host's ProjectId: a project's id that crosses between frontend and backend.
package com.intellij.platform.project

import kotlinx.serialization.Serializable

@Serializable
data class ProjectId(val serializedValue: String)

/** The id of this project: its location hash. */
fun com.intellij.openapi.project.Project.projectId(): ProjectId = ProjectId(locationHash)

/** The open project with this id; null where none has it. */
fun ProjectId.findProjectOrNull(): com.intellij.openapi.project.Project? =
  com.intellij.openapi.project.ProjectManager.getInstance().openProjects.firstOrNull { it.projectId() == this }
