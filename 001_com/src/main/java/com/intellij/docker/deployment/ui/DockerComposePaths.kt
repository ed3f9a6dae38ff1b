package com.intellij.docker.deployment.ui

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object DockerComposePaths {
  /**
   * Returns null when neither argument yields a directory, for example when both are null.
   */
  @JvmStatic
  fun guessBaseDir(project: Project?, module: Module?): VirtualFile? {
    // Falls back to the project dir when there is no module or its dir can't be guessed
    return module?.let { ProjectUtil.guessModuleDir(it) } ?: project?.let { ProjectUtil.guessProjectDir(it) }
  }
}
