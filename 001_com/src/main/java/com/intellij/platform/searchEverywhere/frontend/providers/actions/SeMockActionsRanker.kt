/*
 * Ranks action candidates locally by matching query words against each candidate's name and
 * description, after a fixed delay that imitates a remote call. Each openSession call creates and
 * logs a new session, which marks its opening time so dispose can log how long it lived. rank
 * lowercases the query, splits it into words, scores every candidate, keeps positive scores and
 * returns at most twenty ids ordered by score.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.diagnostic.Logger
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.text.Regex
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus
import kotlin.time.TimeSource

/**
 * A scoring ranker that only works locally and does not call remote APIs.
 *
 * To simulate the behavior of remote calls, this ranker works within the simulated latency.
 */
internal class SeMockActionsRanker : SeActionsRanker {

  override val id: String get() = "mock"

  override suspend fun openSession(): SeActionsRankerSession? {
    return SeMockActionsRankerSession().also { LOG.info("Opened $it") }
  }
}


private const val MAX_RESULTS: Int = 20
private const val MAX_LOGGED_RESULTS: Int = 5
private val SIMULATED_LATENCY: Duration = 500.milliseconds
private val WORD_SEPARATOR: Regex = """[^\p{L}\p{N}]+""".toRegex()
private val LOG: Logger = Logger.getInstance(SeMockActionsRanker::class.java)

@ApiStatus.Internal
internal class SeMockActionsRankerSession : SeActionsRankerSession {
  private val opened = TimeSource.Monotonic.markNow()

  override fun toString() = "mock ranker session ${System.identityHashCode(this)}"

  override fun dispose() {
    LOG.info("Disposed $this after ${opened.elapsedNow()}")
  }

  override suspend fun rank(query: String, candidates: List<SeActionsRankerCandidate>): List<SeActionsRankerMatch> {
    LOG.info("Rank ${candidates.size} candidates for the query '$query'")

    if (candidates.size > maxCandidates) {
      LOG.warn("Got ${candidates.size} candidates, but the limit is ${maxCandidates}")
    }

    val started = TimeSource.Monotonic.markNow()
    try {
      delay(SIMULATED_LATENCY)

      // Splits on runs of characters that are neither letters nor digits and drops words shorter
      // than two characters, so "Open file!" gives [open, file].
      val words = query.lowercase().split(WORD_SEPARATOR).filter { it.length > 1 }
      // The sort is stable, so equal scores keep the candidates' input order; every match carries
      // null as its second value.
      val result = candidates
        .asSequence()
        .map { it to score(it, words) }
        .filter { (_, score) -> score > 0 }
        .sortedByDescending { it.second }
        .take(20)
        .map { (candidate, _) -> SeActionsRankerMatch(candidate.id, null) }
        .toList()

      LOG.info("Ranked ${result.size} of ${candidates.size} candidates in ${started.elapsedNow()}. The best matches: ${result.take(5).map { it.id }}")
      return result
    }
    finally {
      // Also runs when delay throws on cancellation, so an interrupted ranking is still logged
      // with its elapsed time.
      if (!currentCoroutineContext().isActive) {
        LOG.info("Ranking for the query '$query' is cancelled after ${started.elapsedNow()}")
      }
    }
  }

  // A word found in the name scores 2, one found only in the description scores 1.
  private fun score(candidate: SeActionsRankerCandidate, words: List<String>): Int {
    val name = candidate.name.lowercase()
    val description = candidate.description?.lowercase().orEmpty()
    // Each word counts once and the name is checked first: words [open, file] against name "open
    // recent" and description "reopen a file" score 2 + 1 = 3.
    return words.fold(0) { acc, word ->
      when {
        name.contains(word) -> acc + 2
        description.contains(word) -> acc + 1
        else -> acc
      }
    }
  }
}
