/*
 * Resolves the action event's current PSI file to a filesystem path inside a read action,
 * returning null when no file is present or it is not a devcontainer file.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.readAction
import com.intellij.psi.PsiFile
import java.nio.file.Path

internal suspend fun getModelFile(e: AnActionEvent): Path? {
  return readAction {
    val psiFile = e.getData(PlatformDataKeys.PSI_FILE) ?: return@readAction null
    if (!psiFile.isDevcontainerFile)
      return@readAction null

    return@readAction psiFile.virtualFile.toNioPath()
  }
}
