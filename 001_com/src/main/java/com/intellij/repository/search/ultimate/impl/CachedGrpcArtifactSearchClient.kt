/*
 * Wraps an artifact search client so each lookup is cached under a list key with a timestamp, and
 * concurrent callers with an equal key share one deferred result. Every public query passes its
 * delegate call to getOrCompute, which either awaits a live entry or installs a new one and
 * launches the work in a coroutine scope. Launched work waits out the rate-limit gap, then runs
 * under a mutex, and only the most recently ticketed computation calls the delegate. Failed work
 * removes its entry, so the next call recomputes.
 */
package com.intellij.repository.search.ultimate.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.util.registry.Registry
import com.intellij.repository.search.ultimate.api.ArtifactMetadata
import com.intellij.repository.search.ultimate.api.ArtifactSearchClient
import com.intellij.repository.search.ultimate.api.GradlePluginMetadata
import com.intellij.repository.search.ultimate.util.logWarn
import com.intellij.util.containers.CollectionFactory
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.idea.artifact.search.v1.App

/**
 * Caching wrapper around an [ArtifactSearchClient].
 * Results are cached for [cacheExpirationMs] milliseconds, concurrent requests with the same key share one computation,
 * and calls to the delegate are serialized and spaced by at least [rateLimitMs] milliseconds.
 */
class CachedGrpcArtifactSearchClient(
  private val delegate: ArtifactSearchClient = GrpcArtifactSearchClient(),
  private val scope: CoroutineScope? = null,
  private val cacheExpirationMs: () -> Int = { Registry.intValue("dependency.completion.service.cache.expiration.ms") },
  private val rateLimitMs: () -> Int = { Registry.intValue("dependency.completion.service.rate.limit.ms", 350) },
) : ArtifactSearchClient {
  // Read through the lambda on each access, so a changed registry value applies to the next
  // lookup.
  private val cacheExpirationMillis
    get() = this.cacheExpirationMs()

  // Its scope runs the lookups when no scope is passed to the constructor.
  @Service(Service.Level.APP)
  private class AppService(val coroutineScope: CoroutineScope)

  /**
   * holds cached results of gRPC resp.
   */
  private val cache: ConcurrentMap<Any, TimedDeferredEntry<List<*>>> = CollectionFactory.createConcurrentSoftMap()

  /**
   * Every new computation takes a ticket; only the computation holding the latest ticket queries the delegate,
   * older pending ones complete with an empty result.
   * [executionMutex] limits the number of parallel executions to 1, and executions are spaced by a delay of [rateLimitMs].
   */
  private val executionCounter: AtomicLong = AtomicLong(0)
  // Wall-clock time of the last delegate call, used to space calls by rateLimitMs.
  private val lastRequestAt: AtomicLong = AtomicLong(0)
  private val executionMutex = Mutex()

  // The leading string keeps keys of different query kinds apart even when the ids are equal.
  override suspend fun getGroups(groupId: String, artifactId: String): List<String> =
    getOrCompute(listOf("groups", groupId, artifactId)) {
      delegate.getGroups(groupId, artifactId)
    }

  override suspend fun getArtifacts(groupId: String, artifactId: String): List<String> =
    getOrCompute(listOf("artifacts", groupId, artifactId)) {
      delegate.getArtifacts(groupId, artifactId)
    }

  override suspend fun getVersions(groupId: String, artifactId: String, versionPrefix: String): List<String> =
    getOrCompute(listOf("versions", groupId, artifactId, versionPrefix)) {
      delegate.getVersions(groupId, artifactId, versionPrefix)
    }

  override suspend fun getPlugins(pluginId: String): List<GradlePluginMetadata> =
    getOrCompute(listOf("plugins", pluginId)) {
      delegate.getPlugins(pluginId)
    }

  override suspend fun search(query: String, context: App.QueryContext): List<ArtifactMetadata> =
    getOrCompute(listOf("search", query, context)) {
      delegate.search(query, context)
    }

  private suspend fun <T> getOrCompute(key: Any, compute: suspend () -> List<T>): List<T> {
    val now = System.currentTimeMillis()
    // A live entry is awaited even while in flight; an expired one is removed only if it is still
    // the mapped entry.
    cache[key]?.let { entry ->
      if (!entry.isExpired(now, cacheExpirationMillis)) {
        @Suppress("UNCHECKED_CAST")
        return entry.deferred.await() as List<T>
      }
      // Expired -> remove and fall through to recompute
      cache.remove(key, entry)
    }

    val myTicket = executionCounter.incrementAndGet()
    val deferred = CompletableDeferred<List<T>>()

    val entry = TimedDeferredEntry<List<*>>(deferred = deferred, timestampMillis = now)
    // If another caller inserted first, this deferred is dropped and that caller's result is
    // awaited.
    val prev = cache.putIfAbsent(key, entry)
    @Suppress("UNCHECKED_CAST")
    (prev)?.let { return it.deferred.await() as List<T> }

    val cs = scope ?: service<AppService>().coroutineScope
    cs.launch {
      try {
        // Example: with a 350 ms limit and a last call 100 ms ago, the delay is 250 ms; after 400
        // ms the value is negative and no delay happens.
        val timeSinceLastRequest = System.currentTimeMillis() - lastRequestAt.get()
        val delayTime = rateLimitMs() - timeSinceLastRequest
        if (delayTime > 0) delay(delayTime.toDuration(DurationUnit.MILLISECONDS))

        executionMutex.withLock {
          // A newer ticket means a later request arrived meanwhile, so this one resolves to an
          // empty list and leaves the cache.
          if (executionCounter.get() != myTicket) {
            cache.remove(key, entry)
            deferred.complete(listOf<T>())
            return@launch
          }
          // Stamped inside the lock just before the delegate call, so spacing is measured from the
          // start of the previous call.
          lastRequestAt.set(System.currentTimeMillis())
          val result = compute()
          deferred.complete(result)
        }
      }
      catch (e: CancellationException) {
        // Waiters get the cancellation, and it is rethrown so the coroutine still ends as
        // cancelled.
        cache.remove(key, entry)
        deferred.completeExceptionally(e)
        throw e
      }
      catch (e: Exception) {
        logWarn("Exception computing dependency search results", e)
        cache.remove(key, entry)
        // propagate error to awaiting callers
        deferred.completeExceptionally(e)
      }
    }

    // Suspends until the launched coroutine completes the deferred with a result, an empty list or
    // an exception.
    return deferred.await()
  }

  fun dispose() {
  }

  private class TimedDeferredEntry<T>(
    val deferred: Deferred<T>,
    val timestampMillis: Long
  ) {
    fun isExpired(nowMillis: Long, expirationMillis: Int): Boolean {
      // Example: stored at 1000, checked at 1500 with a 400 ms expiration, 500 > 400 so it is
      // expired; a difference equal to the limit is still live.
      return (nowMillis - timestampMillis) > expirationMillis
    }
  }
}
