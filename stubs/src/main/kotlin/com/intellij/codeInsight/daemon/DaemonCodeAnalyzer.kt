// Stand-in for the IDE host's DaemonCodeAnalyzer: the host stand-in highlights and collects inlays when asked (HostInlays, HostInspections), so a restart has nothing kept to redo.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class DaemonCodeAnalyzer {
  fun restart() {}

  fun restart(file: PsiFile, reason: Any) {}

  companion object {
    @JvmStatic fun getInstance(project: Project): DaemonCodeAnalyzer = project.getService(DaemonCodeAnalyzer::class.java)
  }
}
