// Part of the host stand-in: asks the registered language injectors where a host element holds another language.
package com.intellij.host

import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.LanguageInjector
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.sh.ShLanguage

object HostInjections {
  class Place(val language: Language, val range: TextRange, val prefix: String?, val suffix: String?)

  /** The shell plug-in stands beside the host's plug-ins, so its language is known. */
  private val shellPlugin = ShLanguage

  fun places(host: PsiLanguageInjectionHost): List<Place> {
    val places = ArrayList<Place>()
    (ApplicationManager.getApplication() as HostApplication).extensions("com.intellij.languageInjector")
      .forEach { (it as LanguageInjector).getLanguagesToInject(host) { language, range, prefix, suffix -> places += Place(language, range, prefix, suffix) } }
    return places
  }
}
