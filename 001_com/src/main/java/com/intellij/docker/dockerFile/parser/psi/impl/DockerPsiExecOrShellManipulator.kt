/*
 * Edits part of a Dockerfile exec-or-shell command by splicing the new text into the element's
 * full text. The result is reparsed as a standalone Dockerfile, and the first parsed node replaces
 * the old element in the tree.
 */
package com.intellij.docker.dockerFile.parser.psi.impl

import com.intellij.docker.dockerFile.DockerLanguage
import com.intellij.docker.dockerFile.parser.psi.DockerPsiExecOrShellCommand
import com.intellij.openapi.util.TextRange
import com.intellij.psi.AbstractElementManipulator
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerPsiExecOrShellManipulator : AbstractElementManipulator<DockerPsiExecOrShellCommand>() {

  override fun handleContentChange(element: DockerPsiExecOrShellCommand, range: TextRange, newContent: String): DockerPsiExecOrShellCommand {
    // The range is relative to the element's own text, so text "abc" with range 1..2 and content
    // "X" gives "aXc".
    val newElementText = range.replace(element.text, newContent)
    val dockerFile = PsiFileFactory.getInstance(element.project)
                       .createFileFromText(DockerLanguage, newElementText) as? PsiFile ?: return element
    // If the reparsed text does not begin with an exec-or-shell command, the original element is
    // returned and the edit is dropped.
    val execFormPsiElement = dockerFile.firstChild as? DockerPsiExecOrShellCommand ?: return element
    return element.replace(execFormPsiElement) as DockerPsiExecOrShellCommand
  }
}
