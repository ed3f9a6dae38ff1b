/*
 * Defines an editor action that inserts IDE settings into a JSON file by calling
 * addSettingsFromIDE. update and actionPerformed share getContext, so the action is visible and
 * enabled exactly when it can run. That requires a JsonFile plus an editor, taken from the event
 * or else from any open editor showing the file's document.
 */
package com.intellij.clouds.docker.gateway.json.ideSettings

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.json.psi.JsonFile
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DevcontainerAddSettingsAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    getContext(e)?.let { addSettingsFromIDE(it.file, it.editor) }
  }

  override fun update(e: AnActionEvent) {
    e.presentation.setEnabledAndVisible(getContext(e) != null)
    e.presentation.text = DockerGatewayBundle.message("action.devcontainer.add.supported.settings.text")
  }

  /**
   * Updates run on a background thread, where getContext reads PSI and the editor list.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  private fun getContext(e: AnActionEvent): Context? {
    val psiFile = e.getData(CommonDataKeys.PSI_FILE)
    var editor = e.getData(CommonDataKeys.EDITOR)

    // This fallback applies when the event carries a file but no editor.
    if (editor == null && psiFile != null) {
      editor = findEditor(psiFile)
    }

    if (psiFile is JsonFile && editor != null) {
      return Context(psiFile, editor)
    }

    return null
  }

  private fun findEditor(file: PsiFile): Editor? {
    val document = PsiDocumentManager.getInstance(file.project).getDocument(file) ?: return null

    // Editors are matched by document identity, and the first one in the global editor list wins.
    return EditorFactory.getInstance().editorList.firstOrNull { it.document === document }
  }

  /**
   * Pairs the file and editor that both methods need.
   */
  private data class Context(val file: JsonFile, val editor: Editor)
}
