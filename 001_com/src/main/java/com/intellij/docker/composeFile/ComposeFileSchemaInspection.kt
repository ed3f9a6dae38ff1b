package com.intellij.docker.composeFile

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.docker.composeFile.model.ComposeMetaTypeProvider
import org.jetbrains.yaml.meta.impl.YamlMetaTypeInspectionBase
import org.jetbrains.yaml.meta.impl.YamlMetaTypeProvider
import org.jetbrains.yaml.psi.YAMLFile

/**
 * Checks a compose file against the compose schema: unknown keys, and values of the wrong type.
 */
class ComposeFileSchemaInspection : YamlMetaTypeInspectionBase() {
  override fun getMetaTypeProvider(holder: ProblemsHolder): YamlMetaTypeProvider? {
    val file = holder.file as? YAMLFile ?: return null
    return if (isDockerComposeYamlFile(file)) ComposeMetaTypeProvider.getInstance() else null
  }
}
