// Stand-in for the host's YAML plug-in: the YAML language and its file type (*.yml, *.yaml).
package org.jetbrains.yaml

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType

class YAMLLanguage private constructor() : Language("yaml") {
  companion object {
    @JvmField val INSTANCE: YAMLLanguage = YAMLLanguage()
  }
}

object YAMLFileType : LanguageFileType(YAMLLanguage.INSTANCE) {
  override fun getName(): String = "YAML"
}
