// Stand-in for the IDE host's spell-check result of a search query.
package com.intellij.ide.actions.searcheverywhere

sealed interface SearchEverywhereSpellCheckResult {
  object NoCorrection : SearchEverywhereSpellCheckResult
}
