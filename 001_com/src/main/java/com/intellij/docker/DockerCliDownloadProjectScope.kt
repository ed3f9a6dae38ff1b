/*
 * A project-level service holds the coroutine scope the platform injects into it, so coroutines
 * launched in that scope are cancelled when the project closes.
 */
package com.intellij.docker

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
internal class DockerCliDownloadProjectScope(val scope: CoroutineScope) {
  companion object {
    fun getInstance(project: Project): DockerCliDownloadProjectScope = project.service()
  }
}
