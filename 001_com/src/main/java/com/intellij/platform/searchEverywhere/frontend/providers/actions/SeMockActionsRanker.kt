package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.diagnostic.Logger
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.text.Regex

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
/**
 * Splits on runs of characters that are neither letters nor digits in any script, e.g. "Go to
 * File" becomes "Go", "to", "File".
 */
private val WORD_SEPARATOR: Regex = """[^\p{L}\p{N}]+""".toRegex()
private val LOG: Logger = Logger.getInstance(SeMockActionsRanker::class.java)
