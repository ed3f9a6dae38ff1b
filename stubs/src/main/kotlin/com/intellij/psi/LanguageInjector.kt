// Stand-in for the IDE host's language injection: injectors name the ranges of a host element that hold another language.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange

interface LanguageInjector {
  fun getLanguagesToInject(host: PsiLanguageInjectionHost, injectionPlacesRegistrar: InjectedLanguagePlaces)
}

fun interface InjectedLanguagePlaces {
  fun addPlace(language: Language, rangeInsideHost: TextRange, prefix: String?, suffix: String?)
}
