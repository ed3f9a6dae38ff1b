// Stand-in for the IDE host's ActionContext: where a command is run.
package com.intellij.modcommand

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class ActionContext(val project: Project, val file: PsiFile?) {
  companion object {
    @JvmStatic fun from(editor: Editor?, file: PsiFile): ActionContext = ActionContext(file.project, file)
  }
}
