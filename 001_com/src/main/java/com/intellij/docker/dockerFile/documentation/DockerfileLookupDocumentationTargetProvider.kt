package com.intellij.docker.dockerFile.documentation

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.docker.dockerFile.lexer.DockerElementType
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LookupElementDocumentationTargetProvider
import com.intellij.psi.PsiFile

/**
 * Prepares documentation targets ("reference for the command" quick popup) when the code completion menu appears.
 * @see DockerfileCommandDocumentationTarget
 */
internal class DockerfileLookupDocumentationTargetProvider : LookupElementDocumentationTargetProvider {

  override fun documentationTarget(psiFile: PsiFile, element: LookupElement, offset: Int): DocumentationTarget? {
    // Only completion items whose object is a Dockerfile element type get a target.
    val type = element.`object` as? DockerElementType ?: return null
    // Element types with no command name get no target either.
    val name = dockerCommandName(type) ?: return null
    return DockerfileCommandDocumentationTarget(name)
  }
}
