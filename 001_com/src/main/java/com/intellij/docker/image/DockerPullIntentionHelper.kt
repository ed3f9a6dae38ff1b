/*
 * Defines an extension point. Its implementations report whether a Docker pull action applies to a
 * PSI element in an editor, and return the repository tag to pull for it.
 */
package com.intellij.docker.image

import com.intellij.docker.agent.DockerRepoTag
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerPullIntentionHelper {
  companion object {
    /**
     * Implementations are registered and found under this ID.
     */
    val EP: ExtensionPointName<DockerPullIntentionHelper> = ExtensionPointName.create("com.intellij.docker.pull.intention.helper")
  }

  fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean

  fun getDockerRepoTag(project: Project, editor: Editor, element: PsiElement): DockerRepoTag

}
