package com.intellij.docker.registry

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Key
import com.intellij.util.text.nullize
import javax.swing.JComponent

internal val LAST_SELECTED_REGISTRY_CONFIG_KEY = Key.create<DockerRegistryConfiguration>("docker registry last selected config")

fun showPushImageDialog(repoTag: String, project: Project): DockerRepositoryModel? {
  // The tag is the text after a ':' in the last segment, or "latest" when there is none or it is
  // blank. For example, "org/app:1.2" gives "1.2", and "org/app" and "localhost:5000/app" give "latest".
  val oldTag = repoTag.substringAfterLast("/").substringAfterLast(":", "").nullize(true) ?: "latest"
  // The first path segment counts as a registry only if it is "localhost" or contains '.' or ':'.
  // So "ghcr.io/org/app:1" gives "ghcr.io", while "org/app" gives null.
  val registryAddress = repoTag.removeSuffix(":$oldTag").substringBefore("/", "").nullize(true)?.takeIf { it == "localhost" || it.contains(".") || it.contains(":") }

  val registryManager = DockerRegistryManager.getInstance()
  // The last selected config is reused only while it is still registered. Otherwise the address's
  // registry (or registry-1.docker.io) is used, then the first registry. The result may be null.
  val currentRegistryConfig = project.getUserData(LAST_SELECTED_REGISTRY_CONFIG_KEY).takeIf { it != null && it in registryManager.registries } ?:
                              DockerRegistryProvider.getFirstRegistryByAddress(registryAddress ?: "registry-1.docker.io") ?:
                              registryManager.registries.firstOrNull()

  // For example, "ghcr.io/org/app:1" becomes "org/app".
  val oldImage = repoTag.removeSuffix(":$oldTag").removePrefix(registryAddress?.plus("/") ?: "")
  val model = DockerRepositoryModel()
  // The model is returned only when the dialog closes with OK.
  return if (PushImageDialog(currentRegistryConfig, oldImage, oldTag, model, project).showAndGet()) model else null
}

internal fun effectiveComboBoxValue(isEditable: Boolean, editorValue: Any?, selectedValue: Any?): Any? {
  return if (isEditable) editorValue else selectedValue
}

/**
 * Editing stays disabled while either list is still loading.
 */
internal fun isPushImageRepositoryEditorEditable(namespacesLoading: Boolean, repositoriesLoading: Boolean): Boolean {
  return !namespacesLoading && !repositoriesLoading
}

internal fun pushImageRequiredFieldValidation(repository: String?,
                                              tag: String?,
                                              repositoryComponent: JComponent?,
                                              tagComponent: JComponent?): List<ValidationInfo> {
  return buildList {
    if (repository.isNullOrBlank()) {
      add(ValidationInfo(DockerBundle.message("PushImageConfigurable.error.repository.required"), repositoryComponent))
    }
    if (tag.isNullOrBlank()) {
      add(ValidationInfo(DockerBundle.message("PushImageConfigurable.error.tag.required"), tagComponent))
    }
  }
}

/**
 * The longest matching namespace wins. With "a" and "a/b", the body "a/b/c" matches "a/b" with
 * repository "c". A body equal to "a/" matches nothing, because the repository would be empty.
 */
internal fun <N> findPushImageNamespaceMatch(imageBody: String, namespaces: List<N>, namespaceName: (N) -> String): PushImageNamespaceMatch<N>? {
  return namespaces
    .mapNotNull { namespace ->
      val name = namespaceName(namespace)
      val namespacePrefix = "$name/"
      if (!imageBody.startsWith(namespacePrefix)) return@mapNotNull null
      val repositoryName = imageBody.removePrefix(namespacePrefix).takeIf(String::isNotEmpty) ?: return@mapNotNull null
      PushImageNamespaceMatch(namespace, repositoryName)
    }
    .maxByOrNull { namespaceName(it.namespace).length }
}

/**
 * An empty value is returned as null, so nothing is preserved.
 */
internal fun repositoryValueToPreserveOnNamespaceChange(isEditable: Boolean, editorValue: Any?, selectedValue: Any?): String? {
  return effectiveComboBoxValue(isEditable, editorValue, selectedValue)?.toString()?.takeIf(String::isNotEmpty)
}

internal fun currentComboBoxValue(comboBox: ComboBox<*>?, selectedValue: Any?): Any? {
  return effectiveComboBoxValue(comboBox?.isEditable ?: false, comboBox?.editor?.item, selectedValue)
}
