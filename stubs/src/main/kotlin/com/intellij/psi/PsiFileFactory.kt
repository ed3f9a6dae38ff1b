// Stand-in for the IDE host's PsiFileFactory: a file of a language made from a text, not on disk.
package com.intellij.psi

import com.intellij.host.HostFileViewProvider
import com.intellij.host.HostLanguages
import com.intellij.lang.Language
import com.intellij.openapi.project.Project

class PsiFileFactory private constructor(private val project: Project?) {
  fun createFileFromText(language: Language, text: CharSequence): PsiFile? =
    if (language == org.jetbrains.yaml.YAMLLanguage.INSTANCE) org.jetbrains.yaml.psi.impl.YAMLFileImpl(HostFileViewProvider(project, null, text))
    else if (language == com.intellij.json.JsonLanguage) com.intellij.json.psi.impl.JsonFileImpl(HostFileViewProvider(project, null, text))
    else HostLanguages.parserDefinition(language)?.createFile(HostFileViewProvider(project, null, text))

  companion object {
    @JvmStatic fun getInstance(project: Project?): PsiFileFactory = PsiFileFactory(project)
  }
}
