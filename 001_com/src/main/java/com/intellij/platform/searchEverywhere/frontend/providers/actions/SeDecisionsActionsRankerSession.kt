/*
 * Ranks IDE action candidates by asking a model over HTTP to pick one of a set of labelled
 * choices. rank labels each candidate, adds a "none" choice, has api encode the request, and
 * passes it to send, which builds the request through buildHttpRequest and decodes the reply into
 * an SeDecisionsAnswer whose values are mapped back to candidate ids. Two flags are shared across
 * calls: isRefused, which turns every later rank call into an empty result, and failureReported,
 * which makes only the first failure a warning. dispose closes the lease on scope without waiting.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.io.HttpRequests
import com.intellij.util.net.PlatformHttpClient
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * A ranker session that asks [model] through the decisions endpoint of [lease]
 * to pick the action the query asks for.
 */
class SeDecisionsActionsRankerSession(
  private val lease: SeDecisionsEndpointLease,
  private val model: String,
  private val client: HttpClient,
  private val scope: CoroutineScope,
  private val api: SeDecisionsApi = SeDecisionsApi.OPENAI,
) : SeActionsRankerSession {

  // One choice is kept for the "none" answer.
  override val maxCandidates: Int get() = api.maxChoices - 1

  private val failureReported = AtomicBoolean()
  /**
   * Set only in send, on a 401, 403 or 429 status, and never cleared here.
   */
  private val isRefused = AtomicBoolean()

  override suspend fun rank(query: String, candidates: List<SeActionsRankerCandidate>): List<SeActionsRankerMatch> {
    if (isRefused.get()) return emptyList()

    // Labels are positional, so three candidates give a0, a1 and a2, plus "none" for four choices;
    // "none" has no entry in idsByValue, so it never becomes a match.
    val idsByValue = HashMap<String, String>(candidates.size)
    val choices = ArrayList<SeDecisionsChoice>(candidates.size + 1)
    for ((index, candidate) in candidates.withIndex()) {
      val value = "a$index"
      idsByValue[value] = candidate.id
      choices += SeDecisionsChoice(value, choiceDescription(candidate))
    }
    choices += SeDecisionsChoice("none", "No IDE action does what the user asks for.")
    if (LOG.isDebugEnabled) LOG.debug("Rank ${candidates.size} candidates with '$model' through $lease")

    // A null answer means send already logged the failure.
    val answer = send(api.encodeRequest(model, query, choices)) ?: return emptyList()
    val choice = answer.choice ?: run {
      if (LOG.isDebugEnabled) LOG.debug("The ${api.displayName} answered with no choice. A refusal has no choice.")
      return emptyList()
    }
    // Without probabilities the single choice becomes one match with no probability; "none" or an
    // unknown label yields an empty list.
    val probabilities = answer.probabilities ?: return listOfNotNull(idsByValue[choice]?.let { SeActionsRankerMatch(it, null) })
    // For a2 = 0.7, none = 0.2 and a0 = 0.005, a0 falls below the 0.01 cutoff and "none" has no
    // id, so the result is a2 alone.
    return probabilities.asSequence()
      .filter { (_, probability) -> probability >= 0.01 }
      .sortedByDescending { (_, probability) -> probability }
      .mapNotNull { (value, probability) -> idsByValue[value]?.let { SeActionsRankerMatch(it, probability) } }
      .toList()
  }

  override fun dispose() {
    // Closing runs on scope so dispose returns at once; control-flow exceptions are rethrown and
    // other failures only logged.
    scope.launch {
      runCatching { lease.close() }.onFailure { rethrowControlFlowException(it); LOG.warn("Could not close $lease", it) }
    }
  }

  private suspend fun send(json: String): SeDecisionsAnswer? {
    val request = buildHttpRequest(json) ?: return null
    val errorBody = AtomicReference<String?>()
    // The body of a non-2xx response is kept in errorBody so the catch block can add it to the
    // failure message; the body is still passed on.
    val bodyHandler = HttpResponse.BodyHandler<String> { info ->
      HttpResponse.BodySubscribers.mapping(HttpResponse.BodySubscribers.ofString(StandardCharsets.UTF_8)) { body ->
        val statusCode = info.statusCode()
        if (statusCode !in 200..299) errorBody.set(body)
        body
      }
    }
    try {
      // Runs the blocking send on the IO dispatcher and interrupts it if the coroutine is
      // cancelled.
      val body = runInterruptible(Dispatchers.IO) {
        PlatformHttpClient.send(client, request, bodyHandler)
      }
      return api.decodeAnswer(body!!)
    } catch (e: Exception) {
      rethrowControlFlowException(e)
      val statusCode = (e as? HttpRequests.HttpStatusException)?.statusCode
      // compareAndSet lets only the first refusal reach the lease, even when requests fail
      // concurrently.
      if (statusCode != null && statusCode in REFUSAL_STATUS_CODES && isRefused.compareAndSet(false, true)) {
        tellRefused(statusCode)
      }
      val status = if (statusCode == null) "" else " with the HTTP status $statusCode"
      // Capped at 1000 characters and flattened to one line so a large error page stays readable
      // in the log.
      val details = errorBody.get()?.takeIf { it.isNotBlank() }?.let { ": ${it.take(1000).replace('\n', ' ')}" } ?: ""
      reportFailure("The ${api.displayName} request through $lease failed$status$details", e)
      return null
    }
  }

  private fun buildHttpRequest(json: String): HttpRequest? {
    return try {
      // URI.create and setHeader throw IllegalArgumentException on bad input, caught below; lease
      // headers are set after Content-Type, so setHeader lets them replace it.
      val builder = PlatformHttpClient.requestBuilder(URI.create(api.operationUrl(lease.url)))
        .header("Content-Type", "application/json")
      for ((name, value) in lease.headers) builder.setHeader(name, value)
      builder
        .POST(HttpRequest.BodyPublishers.ofString(json))
        .build()
    }
    catch (e: IllegalArgumentException) {
      reportFailure("The ${api.displayName} request through $lease has a URL or a header that is not valid", null)
      return null
    }
  }

  private fun tellRefused(statusCode: Int) {
    runCatching { lease.refused(statusCode) }
      .onFailure { rethrowControlFlowException(it); LOG.warn("$lease could not handle the HTTP status $statusCode", it) }
  }

  // Only the first failure is a warning; the later ones are logged at debug level.
  private fun reportFailure(message: String, cause: Exception?) {
    if (failureReported.compareAndSet(false, true)) LOG.warn(message, cause)
    else if (LOG.isDebugEnabled) LOG.debug(message, cause)
  }
}

private val LOG: Logger = Logger.getInstance(SeDecisionsActionsRankerSession::class.java)

/** The statuses that refuse the key: unauthorized, forbidden, too many requests. */
private val REFUSAL_STATUS_CODES = setOf(401, 403, 429)
