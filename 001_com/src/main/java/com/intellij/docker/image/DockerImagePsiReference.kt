package com.intellij.docker.image

import com.intellij.docker.agent.DockerRepoTag
import com.intellij.openapi.paths.WebReference
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerImagePsiReference : PsiReference {
  companion object {
    /**
     * When [tag] is parsed from string (for example, from "registry.com/name:tag"),
     * [textRange] should be provided to make sure the reference covers only "registry.com/name:tag" substring,
     * or it can be left as null if [tag] represents entirety of original [element]'s text.
     */
    fun createDockerImagePsiReference(element: PsiElement, tag: DockerRepoTag, textRange: TextRange? = null): DockerImagePsiReference {
      if (!tag.domain.isNullOrBlank()) {
        val url = "https://${tag.domain}/${tag.namespace}/${tag.simpleRepositoryName}"
        return object : WebReference(element, textRange, url), DockerImagePsiReference {}
      }
      // On Docker Hub, images without a namespace go under the "_" path segment, and namespaced
      // ones go under "r".
      val namespace = if (tag.namespace.isNullOrEmpty()) "_" else "r"
      val url = "https://registry.hub.docker.com/$namespace/${tag.qualifiedRepository}"
      return object : WebReference(element, textRange, url), DockerImagePsiReference {}
    }

    /**
     * No text range is passed, so the reference covers the element's whole text.
     */
    fun createDockerImagePsiReference(element: PsiElement, tagText: String): DockerImagePsiReference {
      val parsedTag = DockerRepoTag.fromString(tagText)
      return createDockerImagePsiReference(element, parsedTag)
    }
  }
}
