/*
 * Supplies quick documentation and help links for devcontainer JSON files. generateDoc returns
 * descriptions: for a property two levels under "features" it gives the feature's description, and
 * for an option key four levels under it, that option's description. Both are read through
 * getFeatureConfig, using the file's directory as the context path. getUrlFor maps a key two
 * levels under "settings" to an IDE help URL.
 */
package com.intellij.clouds.docker.gateway.json

import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.docker.agent.devcontainers.feautures.getFeatureConfig
import com.intellij.help.impl.HelpManagerImpl
import com.intellij.json.psi.JsonProperty
import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DevcontainerJsonDocumentationProvider : DocumentationProvider {
  override fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? {
    // The `!= true` form also returns null when originalElement or its file is null.
    if (originalElement?.containingFile?.isDevcontainerFile != true) return null

    if (element is JsonProperty) {
      // The feature configs are looked up relative to the file's parent directory.
      val contextPath = element.containingFile.virtualFile.toNioPath().parent
      // Feature entry directly inside "features": show the feature description
      if (DevcontainerJsonPsiUtil.parentOfOrder(element, 2)?.let { (it as? JsonProperty)?.name } == "features") {
        // Blocks the calling thread until the lookup finishes. It yields null when no config or
        // description is found.
        return runBlockingCancellable { getFeatureConfig(contextPath, element.name)?.description }
      }

      // Option key inside a feature entry: show the option description
      if (DevcontainerJsonPsiUtil.parentOfOrder(element, 4)?.let { (it as? JsonProperty)?.name } == "features" && element.nameElement == originalElement?.parent) {
        return runBlockingCancellable {
          // The feature id comes from originalElement, because element here is the option key, not
          // the feature entry.
          val featureId = DevcontainerJsonPsiUtil.getFeatureId(originalElement) ?: return@runBlockingCancellable null
          getFeatureConfig(contextPath, featureId)?.options?.get(element.name)?.description
        }
      }
    }

    return null
  }

  override fun getUrlFor(element: PsiElement?, originalElement: PsiElement?): List<String>? {
    // Unlike generateDoc, a null originalElement or file does not stop the method here.
    if (originalElement?.containingFile?.let { !it.isDevcontainerFile } == true) return null

    if (element is JsonProperty) {
      if (DevcontainerJsonPsiUtil.parentOfOrder(element, 2)?.let { (it as? JsonProperty)?.name } == "settings") {
        // The setting key itself is the help topic, and an unknown key yields null.
        val helpUrl = HelpManagerImpl.getHelpUrl(element.name)
        if (helpUrl != null) {
          return mutableListOf(helpUrl)
        }
      }
    }

    return null
  }
}
