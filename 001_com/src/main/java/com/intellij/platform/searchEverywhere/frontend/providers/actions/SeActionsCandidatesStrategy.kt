package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.util.registry.Registry
import org.jetbrains.annotations.ApiStatus

/** Which candidates a ranker session is given; the registry key [STRATEGY_REGISTRY_KEY] names it by [registryOption]. */
@ApiStatus.Internal
enum class SeActionsCandidatesStrategy(val registryOption: String) {
  /** The candidates in their order, as many as the session takes. */
  FIRST("first") {
    override suspend fun rank(session: SeActionsRankerSession, query: String, candidates: List<SeActionsRankerCandidate>) =
      session.rank(query, candidates.take(session.maxCandidates))
  };

  abstract suspend fun rank(session: SeActionsRankerSession, query: String, candidates: List<SeActionsRankerCandidate>): List<SeActionsRankerMatch>

  companion object {
    fun findSelected(): SeActionsCandidatesStrategy {
      val option = Registry.stringValue(STRATEGY_REGISTRY_KEY).trim()
      return entries.firstOrNull { it.registryOption == option } ?: FIRST
    }
  }
}

private const val STRATEGY_REGISTRY_KEY = "search.everywhere.actions.ranker.candidates"
