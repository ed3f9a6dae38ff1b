/*
 * Injects the Shell Script language into Dockerfile RUN text so it gets shell editing support, and
 * does nothing if that language is not registered. Heredoc content blocks are injected whole
 * except their first character.
 */
package com.intellij.docker.dockerFile.injectors

import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredocContentBlock
import com.intellij.docker.dockerFile.parser.psi.DockerFileRunCommand
import com.intellij.lang.Language
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.TextRange
import com.intellij.psi.InjectedLanguagePlaces
import com.intellij.psi.LanguageInjector
import com.intellij.psi.PsiLanguageInjectionHost
import kotlin.math.min

class DockerFileShellScriptInjector : LanguageInjector, DumbAware {
  override fun getLanguagesToInject(host: PsiLanguageInjectionHost, injectionPlacesRegistrar: InjectedLanguagePlaces) {
    val shLang = Language.findLanguageByID("Shell Script") ?: return
    when (host) {
      is DockerFileHeredocContentBlock -> {
        // Skip the first char that is a new line.
        val start = min(1, host.textLength)

        injectionPlacesRegistrar.addPlace(shLang, TextRange(start, host.textLength), null, " ")
      }
      is DockerFileRunCommand -> {
        // Skip JSON form and heredoc inline scripts.
        if (host.parametersInJsonForm != null) return
        // Heredoc bodies are covered by the content-block branch, so the command itself is not
        // injected.
        if (host.heredocList.isNotEmpty()) return
        // The offset skips the first child plus the sibling after it, e.g. a 3-char RUN and one
        // space give 4; no sibling means nothing to inject.
        val run = host.firstChild
        // Skip empty 'RUN' instruction.
        val startOffset = run.nextSibling?.let { startOffset ->
          run.textLength + startOffset.textLength
        } ?: return
        if (startOffset > host.textLength) return

        injectionPlacesRegistrar.addPlace(shLang, TextRange(startOffset, host.textLength), null, " ")
      }
    }
  }
}
