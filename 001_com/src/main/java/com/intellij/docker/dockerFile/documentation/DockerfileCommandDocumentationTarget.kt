/*
 * Wraps a Dockerfile command name as a documentation target: its presentation shows just that
 * name, and its HTML is looked up by that name each time documentation is computed.
 */
package com.intellij.docker.dockerFile.documentation

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation

/**
 * Default "reference for the command" inline documentation target.
 *
 * @see DockerfileLookupDocumentationTargetProvider
 */
internal class DockerfileCommandDocumentationTarget(private val name: String) : DocumentationTarget {
  override fun createPointer(): Pointer<out DocumentationTarget> {
    // The documentation does not change.
    return Pointer.hardPointer(this)
  }

  override fun computePresentation(): TargetPresentation {
    return TargetPresentation.builder(name).presentation()
  }

  override fun computeDocumentation(): DocumentationResult? {
    // A null lookup means no HTML is known for this name, so the target yields no documentation
    // rather than an empty page.
    val html = dockerCommandDocumentation(name)
               ?: return null
    return DocumentationResult.documentation(html)
  }
}
