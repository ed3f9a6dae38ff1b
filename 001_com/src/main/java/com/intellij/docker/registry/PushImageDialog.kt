/*
 * Turns an image reference such as "host:5000/org/app:1.2" into a registry, an image path and a
 * tag, shows them in PushImageDialog for editing, and returns the filled DockerRepositoryModel
 * only when the user confirms. On OK, the dialog checks that the repository and tag are not blank
 * and splits the repository text into namespace and repository. It prefers the longest namespace
 * the registry has already listed. The chosen registry is stored in the project's user data under
 * LAST_SELECTED_REGISTRY_CONFIG_KEY, and the next showPushImageDialog call for that project
 * preselects it.
 */
package com.intellij.docker.registry

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Key
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.text.nullize
import javax.swing.JComponent
import javax.swing.JTextField

/**
 * Holds one value per project, and it may be null; showPushImageDialog uses it only while the
 * registry manager still lists it.
 */
internal val LAST_SELECTED_REGISTRY_CONFIG_KEY = Key.create<DockerRegistryConfiguration>("docker registry last selected config")

fun showPushImageDialog(repoTag: String, project: Project): DockerRepositoryModel? {
  // The tag is the text after a ':' in the last segment, or "latest" when there is none or it is
  // blank. For example, "org/app:1.2" gives "1.2", and "org/app" and "localhost:5000/app" give "latest".
  val oldTag = repoTag.substringAfterLast("/").substringAfterLast(":", "").nullize(true) ?: "latest"
  // The first segment counts as a registry only if it is "localhost" or contains '.' or ':'.
  // "localhost:5000/app" gives "localhost:5000", "org/app:1.2" gives null because "org" has
  // neither, and "app" gives null because substringBefore returns "" when there is no '/'.
  val registryAddress = repoTag.removeSuffix(":$oldTag").substringBefore("/", "").nullize(true)?.takeIf { it == "localhost" || it.contains(".") || it.contains(":") }

  val registryManager = DockerRegistryManager.getInstance()
  // Falls back in order: the remembered registry, then the first registry for the parsed address
  // or the default Docker Hub host, then any registry; the result is null when none are
  // configured.
  val currentRegistryConfig = project.getUserData(LAST_SELECTED_REGISTRY_CONFIG_KEY).takeIf { it != null && it in registryManager.registries } ?:
                              DockerRegistryProvider.getFirstRegistryByAddress(registryAddress ?: "registry-1.docker.io") ?:
                              registryManager.registries.firstOrNull()

  // Strips the tag and the registry prefix, so "localhost:5000/org/app:1.2" gives "org/app".
  val oldImage = repoTag.removeSuffix(":$oldTag").removePrefix(registryAddress?.plus("/") ?: "")
  val model = DockerRepositoryModel()
  return if (PushImageDialog(currentRegistryConfig, oldImage, oldTag, model, project).showAndGet()) model else null
}

internal fun effectiveComboBoxValue(isEditable: Boolean, editorValue: Any?, selectedValue: Any?): Any? {
  return if (isEditable) editorValue else selectedValue
}

/**
 * The repository editor stays read-only while either the namespace list or the repository list is
 * loading.
 */
internal fun isPushImageRepositoryEditorEditable(namespacesLoading: Boolean, repositoriesLoading: Boolean): Boolean {
  return !namespacesLoading && !repositoriesLoading
}

internal fun pushImageRequiredFieldValidation(repository: String?,
                                              tag: String?,
                                              repositoryComponent: JComponent?,
                                              tagComponent: JComponent?): List<ValidationInfo> {
  // Adds one entry per blank or null field; an empty list means both required fields are filled.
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
 * When several namespaces are prefixes, the longest wins: with "a" and "a/b", the body "a/b/c"
 * gives namespace "a/b" and repository "c". A namespace followed by nothing, such as "a/", is not
 * a match.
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
 * A null or empty value gives null.
 */
internal fun repositoryValueToPreserveOnNamespaceChange(isEditable: Boolean, editorValue: Any?, selectedValue: Any?): String? {
  return effectiveComboBoxValue(isEditable, editorValue, selectedValue)?.toString()?.takeIf(String::isNotEmpty)
}

/**
 * A null combo box counts as not editable, so selectedValue is returned.
 */
internal fun currentComboBoxValue(comboBox: ComboBox<*>?, selectedValue: Any?): Any? {
  return effectiveComboBoxValue(comboBox?.isEditable ?: false, comboBox?.editor?.item, selectedValue)
}

internal data class PushImageNamespaceMatch<N>(val namespace: N, val repositoryName: String)

/**
 * Asks where to push an image: a configured registry, the repository (with its namespace) and the tag. On OK the answer
 * goes into [model], and the registry is remembered for the project.
 */
class PushImageDialog(registry: DockerRegistryConfiguration?,
                      image: String,
                      tag: String,
                      private val model: DockerRepositoryModel,
                      private val project: Project) : DialogWrapper(project) {
  /**
   * The registry argument may be null or missing from the list, which leaves nothing preselected.
   */
  private val registryComboBox = ComboBox(DockerRegistryManager.getInstance().registries.toTypedArray()).apply { selectedItem = registry }
  private val repositoryField = JTextField(image, 30)
  private val tagField = JTextField(tag, 15)

  init {
    title = DockerBundle.message("PushImageConfigurable.title")
    // The fields are created before this point because property initializers run in declaration
    // order, and init() calls createCenterPanel, which uses them.
    init()
  }

  override fun createCenterPanel(): JComponent = panel {
    row { cell(registryComboBox).label(DockerBundle.message("PushImageConfigurable.registry.text")) }
    row { cell(repositoryField).label(DockerBundle.message("PushImageConfigurable.repository.text")) }
    row { cell(tagField).label(DockerBundle.message("PushImageConfigurable.tag.text")) }
  }

  override fun doOKAction() {
    // If either field is blank, the method returns and the dialog stays open with the model
    // unchanged.
    if (pushImageRequiredFieldValidation(repositoryField.text, tagField.text, repositoryField, tagField).isNotEmpty()) return
    val registry = registryComboBox.selectedItem as? DockerRegistryConfiguration
    // The namespaces the registry has listed so far; without them the path before the last '/' is the namespace.
    val namespaces = registry?.let { DockerRegistryProvider.getRegistryRoot(it)?.getNamespaceNodesIfInitialized() }.orEmpty()
    val match = findPushImageNamespaceMatch(repositoryField.text, namespaces) { it.namespace.name }
    model.registry = registry
    // Without a namespace match, everything before the last '/' is the namespace: "org/team/app"
    // gives "org/team" and "app", and "app" alone gives "" and "app".
    model.namespace = match?.namespace?.namespace?.name ?: repositoryField.text.substringBeforeLast("/", "")
    model.repository = match?.repositoryName ?: repositoryField.text.substringAfterLast("/")
    model.tag = tagField.text
    // The registry is stored even when it is null, and that null replaces any earlier choice.
    project.putUserData(LAST_SELECTED_REGISTRY_CONFIG_KEY, registry)
    super.doOKAction()
  }
}
