/*
 * Answers quick-documentation requests for Dockerfile instruction keywords by delegating to the
 * shared helpers that build HTML from a command name.
 */
package com.intellij.docker.dockerFile.documentation

import com.intellij.lang.documentation.AbstractDocumentationProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Internal
class DockerfileDocumentationProvider : AbstractDocumentationProvider() {
  @Nls
  override fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? {
    // A null element or any non-command element yields no documentation.
    val name = dockerCommandName(element?.elementType) ?: return null
    return dockerCommandDocumentation(name)
  }
}
