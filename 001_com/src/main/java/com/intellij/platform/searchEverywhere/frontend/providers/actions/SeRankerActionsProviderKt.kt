package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.diagnostic.logger
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Diagnostics text for a ranker match: the ranker name plus the match probability when it is
 * known, otherwise the ranker name alone.
 */
fun rankerDiagnostics(rankerName: String, match: SeActionsRankerMatch): String =
  match.probability?.let { "$rankerName p=${"%.3f".format(Locale.ROOT, it)}" } ?: rankerName

private const val MAX_QUERY_LENGTH = 200
private val RANKER_TIMEOUT = 3.toDuration(DurationUnit.SECONDS)

/**
 * The logger category is taken from SeRankerActionsProvider, so messages logged here appear under
 * that class.
 */
private val LOG = logger<SeRankerActionsProvider>()
