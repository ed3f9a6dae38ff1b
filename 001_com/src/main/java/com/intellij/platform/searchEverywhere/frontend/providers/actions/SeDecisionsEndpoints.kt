package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Acquires the endpoint for calling [registered endpoint providers][SeDecisionsEndpointProvider] in the registered order.
 * Returns the first resolved endpoint.
 * Returns `null` if no provider successfully resolves a usable endpoint.
 */
suspend fun acquireDecisionsEndpoint(): SeDecisionsEndpointLease? =
  selectDecisionsEndpoint(SeDecisionsEndpointProvider.EP_NAME.extensionList)


/**
 * Acquires the leases of the given providers in order, and returns the first acquired lease.
 * See [acquireDecisionsEndpoint] for more details.
 */
internal suspend fun selectDecisionsEndpoint(providers: List<SeDecisionsEndpointProvider>): SeDecisionsEndpointLease? {
  for (provider in providers) {
    val lease = try {
      provider.acquire()
    }
    catch (e: CancellationException) {
      // Rethrows only if this caller was cancelled; a cancellation coming from the provider itself
      // is reported, and the next provider is tried.
      currentCoroutineContext().ensureActive()
      // A failure of a provider is not related to the activity of this coroutine.
      // Therefore, it is reported as a different error.
      reportProviderFailure(provider, IllegalStateException("The provider was cancelled while the caller is active", e))
      continue
    }
    catch (e: Throwable) {
      // Control-flow exceptions propagate; every other failure only skips this provider.
      rethrowControlFlowException(e)
      reportProviderFailure(provider, e)
      continue
    }
    // A null lease means this provider has no endpoint, so the next provider is tried.
    if (lease == null) continue
    if (LOG.isDebugEnabled) {
      LOG.debug("The Decision API endpoint of '${provider.id}' serves the popup: $lease")
    }
    return lease
  }
  return null
}


/**
 * Provider ids already warned about, so each provider logs at most one warning per process and
 * later failures stay silent.
 */
private val reportedProviderIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

private fun reportProviderFailure(provider: SeDecisionsEndpointProvider, e: Throwable) {
  if (reportedProviderIds.add(provider.id)) {
    LOG.warn("Search Everywhere could not acquire the Decision API endpoint of '${provider.id}' (${provider.javaClass.name}).", e)
  }
}

private val LOG: Logger = Logger.getInstance(SeDecisionsEndpointProvider::class.java)
