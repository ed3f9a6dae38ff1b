@file:JvmName("ComposeFileUtil")

package com.intellij.docker.composeFile

import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceNonPhysicalRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.patterns.PatternCondition
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.ProcessingContext
import com.intellij.util.text.nullize
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLScalar

private const val TOP_LEVEL_NAME_KEY = "name"

/**
 * Returns a condition that accepts elements from a compose file.
 */
fun fromComposeFile(): PatternCondition<PsiElement> = object : PatternCondition<PsiElement>("from-docker-compose-file") {
  override fun accepts(element: PsiElement, context: ProcessingContext): Boolean {
    return isFromComposeFile(element)
  }
}

/**
 * Checks whether [element] is defined in a compose file or not.
 */
fun isFromComposeFile(element: PsiElement): Boolean {
  return element.containingFile?.isDockerComposeFile() ?: false
}

/**
 * Returns the [ComposeServiceRuntime] for [serviceName] among the compose projects of [matches],
 * preferring physical runtimes.
 */
fun findComposeServiceRuntime(matches: List<ComposeProjectMatch>, serviceName: String): ComposeServiceRuntime? {
  val runtimes = matches.mapNotNull { it.manager.findComposeService(it.composeProject, serviceName) }
  // A physical runtime wins. Otherwise the first non-physical one is used. Null when no manager
  // knows the service.
  return runtimes.firstOrNull { it !is ComposeServiceNonPhysicalRuntime }
         ?: runtimes.firstOrNull()
}

/**
 * Tries to find the compose projects that use the [file].
 */
fun findComposeProjectMatches(file: PsiFile): List<ComposeProjectMatch> {
  if (!file.isDockerComposeFile()) return emptyList()

  val virtualFile = file.virtualFile
  val computedName = computeComposeProjectName(file)
  // Without a virtual file every manager gets an empty set, which forces the computed-name
  // fallback below.
  val managersToProjects = DockerServerRuntimesManager.getConnectedManagers(file.project).associateWith { manager ->
    virtualFile?.let { manager.findComposeProjectNamesByFile(it) } ?: emptySet()
  }

  // No manager has recorded a compose project for this file: fall back to the computed project name.
  if (managersToProjects.values.all { it.isEmpty() }) {
    // Nothing recorded and no computed name means no matches at all.
    computedName ?: return emptyList()
    return managersToProjects.keys.map { ComposeProjectMatch(it, computedName) }
  }

  // Otherwise prefer the computed name among the recorded ones, or else the single recorded name.
  return managersToProjects.mapNotNull { (manager, composeProjectNames) ->
    val composeProjectName = when {
      // A manager with several recorded names, none equal to the computed one, yields no match.
      computedName != null && composeProjectNames.contains(computedName) -> computedName
      else -> composeProjectNames.singleOrNull()
    }
    composeProjectName?.let { ComposeProjectMatch(manager, it) }
  }
}

/**
 * Computes the compose project name for [file].
 */
private fun computeComposeProjectName(file: PsiFile): String? {
  val composeProjectName = getDeclaredComposeProjectName(file)
  val parentDirectory = file.virtualFile?.parent
  if (parentDirectory != null) {
    // toNioPath can throw for files outside the local file system; that case is treated as having
    // no path.
    val parentPath = runCatching { parentDirectory.toNioPath() }.getOrNull()
    if (parentPath != null) {
      // A non-null env-var-aware name wins. Otherwise the declared name is used, then the erased
      // directory name.
      ComposeApplicationRuntime.computeEnvVarAwareProjectName(path = parentPath,
                                                              composeProjectName = composeProjectName)
        ?.let { return it }
    }
    return composeProjectName ?: ComposeApplicationRuntime.computeErasedProjectName(parentDirectory.name)
  }
  // With no parent directory only the declared name is available.
  return composeProjectName
}

fun getDeclaredComposeProjectName(file: PsiFile): String? {
  // Only the first document of a multi-document file is read.
  val topLevelMapping = ((file as? YAMLFile)
    ?.documents
    ?.firstOrNull()
    ?.topLevelValue as? YAMLMapping) ?: return null

  val nameValue = topLevelMapping.getKeyValueByKey(TOP_LEVEL_NAME_KEY)
                    ?.value as? YAMLScalar ?: return null
  val nameValueText = nameValue.textValue.trim()
  // A name containing '$' relies on variable interpolation, so it is not taken literally. Blank
  // names give null too.
  if (nameValueText.isEmpty() || nameValueText.contains('$')) return null
  // nullize turns an empty erased name into null.
  return ComposeApplicationRuntime.computeErasedProjectName(nameValueText).nullize()
}

fun PsiFile.isDockerComposeFile(): Boolean {
  return when (this) {
    is YAMLFile -> isDockerComposeYamlFile(this)
    else -> false
  }
}

fun isDockerComposeYamlFile(yamlFile: YAMLFile): Boolean {
  return ComposeFileServicesIndex.getInstance().isDockerComposeFile(yamlFile)
}

/** A file of a `.devcontainer` folder: its services belong to the dev container that it describes. */
fun PsiFile.isFileInDevcontainerFolder(): Boolean = virtualFile?.parent?.name == ".devcontainer"
