/*
 * Defines an intention that offers the same add-settings operation in devcontainer files and
 * delegates to addSettingsFromIDE.
 */
package com.intellij.clouds.docker.gateway.json.ideSettings

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.json.psi.JsonFile
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DevcontainerAddSettingsIntention : IntentionAction {
  /**
   * The platform calls invoke outside a write action.
   */
  override fun startInWriteAction(): Boolean = false

  override fun getFamilyName(): String = DockerGatewayBundle.message("devcontainer.add.settings.intention.name")

  override fun getText(): String = familyName

  /**
   * Availability checks only the devcontainer predicate, so invoke silently does nothing when
   * there is no editor or the file is not a JsonFile.
   */
  override fun isAvailable(project: Project, editor: Editor?, psiFile: PsiFile?): Boolean =
    psiFile != null && psiFile.isDevcontainerFile

  /**
   * The whole file is made writable before invoke runs.
   */
  override fun getElementToMakeWritable(currentFile: PsiFile): PsiElement = currentFile

  override fun invoke(project: Project, editor: Editor?, psiFile: PsiFile?) {
    editor ?: return
    if (psiFile is JsonFile) {
      addSettingsFromIDE(psiFile, editor)
    }
  }
}
