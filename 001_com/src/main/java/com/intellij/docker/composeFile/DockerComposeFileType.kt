package com.intellij.docker.composeFile

import com.intellij.openapi.fileTypes.LanguageFileType
import org.jetbrains.yaml.YAMLLanguage

/** The type of a file set by hand to be a Compose file: YAML whose content is not asked. */
object DockerComposeFileType : LanguageFileType(YAMLLanguage.INSTANCE) {
  override fun getName(): String = "Docker Compose"
}
