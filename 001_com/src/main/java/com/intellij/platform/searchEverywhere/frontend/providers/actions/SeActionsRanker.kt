package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.registry.Registry
import org.jetbrains.annotations.ApiStatus

/** Ranks the actions of the ranked actions tab; the one whose [id] the registry key [RANKER_REGISTRY_KEY] names is used. */
@ApiStatus.Internal
interface SeActionsRanker {
  val id: String
  val diagnosticName: String get() = id

  /** Opens a ranking session, or null when the ranker cannot rank now (e.g. no key or endpoint). */
  suspend fun openSession(): SeActionsRankerSession?

  companion object {
    val EP_NAME: ExtensionPointName<SeActionsRanker> = ExtensionPointName("com.intellij.searchEverywhere.actionsRanker")

    fun findSelected(): SeActionsRanker? {
      val id = Registry.stringValue(RANKER_REGISTRY_KEY).trim()
      return EP_NAME.extensionList.firstOrNull { it.id == id }
    }
  }
}

private const val RANKER_REGISTRY_KEY = "search.everywhere.actions.ranker"

@ApiStatus.Internal
interface SeActionsRankerSession : Disposable {
  /** The most candidates one [rank] call takes. */
  val maxCandidates: Int get() = 100

  /** The candidates that fit [query], best first. */
  suspend fun rank(query: String, candidates: List<SeActionsRankerCandidate>): List<SeActionsRankerMatch>

  override fun dispose() {}
}

@ApiStatus.Internal
class SeActionsRankerCandidate(val id: String, val name: String, val description: String?)

@ApiStatus.Internal
class SeActionsRankerMatch(val id: String, val probability: Double?)

/** What a decisions model reads of [candidate]: its name, and its description when there is one. */
internal fun choiceDescription(candidate: SeActionsRankerCandidate): String =
  candidate.description?.takeIf { it.isNotBlank() }?.let { "${candidate.name}: $it" } ?: candidate.name

/** Whether [key] can be sent in an HTTP header: visible ASCII characters only. */
fun isValidApiKey(key: String): Boolean = key.isNotEmpty() && key.all { it in '!'..'~' }

internal fun apiKeyLease(url: String, key: String, keyStore: SeApiKeyStore): SeDecisionsEndpointLease = SeApiKeyLease(url, key, keyStore)
