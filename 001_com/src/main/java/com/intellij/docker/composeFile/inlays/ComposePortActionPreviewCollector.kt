/*
 * Inlay hints collector that passes each YAML scalar to collectPreviewPortAction, skips other
 * elements, and always returns true so the traversal of the file goes on.
 */
package com.intellij.docker.composeFile.inlays

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import org.jetbrains.yaml.psi.YAMLScalar

internal class ComposePortActionPreviewCollector : InlayHintsCollector {
  override fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean {
    val scalar = element as? YAMLScalar ?: return true
    collectPreviewPortAction(scalar, editor, sink)
    return true
  }
}
