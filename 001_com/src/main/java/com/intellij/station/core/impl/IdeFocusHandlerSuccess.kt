/*
 * Picks the project a focus request targets and focuses its window. It returns false only when the
 * request's path cannot be parsed or matches no project, and true otherwise.
 */
package com.intellij.station.core.impl

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.io.toNioPathOrNull
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.station.comms.common.services.RequestFocusMetaInfo

internal suspend fun focusRequestSucceeds(request: RequestFocusMetaInfo.FocusRequest): Boolean {
  val projectPath = request.projectPath
  val project = if (projectPath == null) {
    // No path given: prefer the last focused frame, then any open regular project
    val focusManager = IdeFocusManager.getGlobalInstance()
    focusManager.lastFocusedFrame?.project
    ?: ProjectManager.getInstance().openProjects.firstOrNull { !it.isDisposed && !it.isDefault }
  }
  else {
    // With an explicit path there is no fallback to the last focused frame, so a miss fails the
    // request.
    val path = projectPath.toNioPathOrNull() ?: return false
    val project = ProjectUtil.findProject(path) ?: return false
    project
  }

  ProjectUtil.focusProjectWindow(project, request.userInitiated)
  return true
}
