/*
 * Tests the Search Everywhere action ranking. It covers ranking sessions that call a decisions
 * endpoint with a leased API key, the local mock ranker, choosing an endpoint from a list of
 * providers, and the guard that holds back slow provider initializers. The remote test runs
 * against StandInRankingServer, which is set up with one listed key and one request per key. It
 * checks the key store and the notifications shown after a refused key and after a rate limit.
 */
package com.intellij.platform.searchEverywhere

import com.intellij.host.Launcher
import com.intellij.host.ranker.StandInRankingServer
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.util.Disposer
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeActionsRankerCandidate
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeApiKeyLease
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeDecisionsActionsRankerSession
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeDecisionsApi
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeDecisionsEndpointLease
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeDecisionsEndpointProvider
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeMockActionsRanker
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeOpenAiKeyStore
import com.intellij.platform.searchEverywhere.frontend.providers.actions.selectDecisionsEndpoint
import com.intellij.platform.searchEverywhere.providers.SeProviderInitializationGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.net.http.HttpClient
import kotlin.time.Duration.Companion.milliseconds

class SeActionsRankerTest {
  /**
   * Only the OpenAi candidate has a description. The mock ranking test relies on this: its
   * description is what breaks the tie.
   */
  private val candidates = listOf(
    SeActionsRankerCandidate("Dump", "Dump Settings Context", null),
    SeActionsRankerCandidate("OpenAi", "Set OpenAI API Key", "for Search Everywhere"),
    SeActionsRankerCandidate("Jev", "Set Jev API Key", null),
  )

  /**
   * Polls every 20 ms. If the condition is still false after 10 seconds, withTimeout throws.
   */
  private suspend fun waitFor(condition: () -> Boolean) = withTimeout(10_000) { while (!condition()) delay(20) }

  @Test fun `a refused key is no longer handed out and a rate limit is reported once, through both request shapes`() = runBlocking {
    val application = Launcher.load()
    // With a SupervisorJob, one failing child does not cancel the others. The scope is cancelled
    // before the application is disposed.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    StandInRankingServer(setOf("sk-limited"), requestsPerKey = 1).use { server ->
      val client = HttpClient.newHttpClient()
      val refusedStore = SeOpenAiKeyStore { PasswordSafe.instance }
      refusedStore.setKey("sk-refused")
      // The lease carries the same key that the store holds, so a refusal from the server can be
      // traced to the stored key.
      val refused = SeDecisionsActionsRankerSession(SeApiKeyLease(server.url, "sk-refused", refusedStore), "m", client, scope)
      assertEquals(emptyList<Any>(), refused.rank("set key", candidates))
      // After the server refuses the key, the store no longer returns it.
      assertNull(refusedStore.getKey())
      refusedStore.setKey("")

      val limitedStore = SeOpenAiKeyStore { PasswordSafe.instance }
      // This session uses the TYPESAFE request shape; the refused session above uses the default
      // one.
      val typesafe = SeDecisionsActionsRankerSession(SeApiKeyLease(server.url, "sk-limited", limitedStore), "m", client, scope, SeDecisionsApi.TYPESAFE)
      // The first request fits the one-request limit. Dump shares no word with "jev api key", so
      // it is left out.
      assertEquals(listOf("Jev", "OpenAi"), typesafe.rank("jev api key", candidates).map { it.id })
      val shown = NotificationGroupManager.shown.size
      // The second request goes over the limit. It returns no ranking and adds exactly one
      // notification.
      assertEquals(emptyList<Any>(), typesafe.rank("jev api key", candidates))
      assertEquals(shown + 1, NotificationGroupManager.shown.size)
      assertEquals("OpenAI API rate limit", NotificationGroupManager.shown.last().title)
      // The scope and the application are shut down inside use, so the server stays up until both
      // are gone.
      scope.cancel()
      Disposer.dispose(application)
    }
  }

  @Test fun `the mock ranker ranks locally by words in the name, then the description`() = runBlocking {
    val session = SeMockActionsRanker().openSession()!!
    // "key" matches both names, and "for" and "search" match only OpenAi's description, so OpenAi
    // comes before Jev. Dump matches no word and is dropped.
    assertEquals(listOf("OpenAi", "Jev"), session.rank("key for search", candidates).map { it.id })
  }

  @Test fun `endpoint selection picks the first provider that answers`() = runBlocking {
    val lease = object : SeDecisionsEndpointLease {
      // Only the identity of this object is checked; its address is not part of any assertion.
      override val url = "http://127.0.0.1:1"
      override val headers = emptyMap<String, String>()
      override suspend fun close() {}
    }
    fun provider(acquire: () -> SeDecisionsEndpointLease?) = object : SeDecisionsEndpointProvider {
      // The identity hash of each lambda gives the providers ids that usually differ from one
      // another.
      override val id = "p" + System.identityHashCode(acquire)
      override suspend fun acquire() = acquire()
    }
    // The first provider returns null and the second throws; both are passed over and the third
    // lease is returned. The fourth would throw, but it comes after the answer.
    assertSame(lease, selectDecisionsEndpoint(listOf(provider { null }, provider { error("down") }, provider { lease }, provider { error("not asked") })))
    assertNull(selectDecisionsEndpoint(listOf(provider { null })))
  }

  @Test fun `the slow-provider guard skips a factory after two slow openings and retries after its cooldown`() = runBlocking {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    // With a 50 ms limit, an initializer that takes 150 ms counts as slow.
    val guard = SeProviderInitializationGuard(scope, { 50.milliseconds }, 2, 32)
    var initializations = 0
    var slow = true
    val initializer: suspend () -> SeItemsProvider = {
      initializations++
      if (slow) delay(150)
      object : SeItemsProvider {
        override val id = "slow"
        override val displayName = "Slow"
        override suspend fun collectItems(params: SeParams, collector: SeItemsProvider.Collector) {}
        override suspend fun itemSelected(item: SeItem, modifiers: Int, searchText: String): Boolean? = false
        override fun dispose() {}
      }
    }
    suspend fun open(opening: Int) = guard.initialize("slow", opening, null, "test", initializer)
    // Openings 1 and 2 still get a provider, even though both are slow.
    assertEquals(true, open(1) != null && open(2) != null)
    assertNull(open(3)) // a trial starts in the background, and is slow again
    waitFor { initializations == 3 }
    // 200 ms is longer than the 150 ms delay, so the background trial has finished and been
    // counted as slow before opening 4.
    delay(200)
    assertNull(open(4)) // skipped: the cooldown doubled to two openings
    // Opening 4 started no trial, so the count stays at three.
    assertEquals(3, initializations)
    slow = false
    assertNull(open(5)) // the next trial, fast
    waitFor { initializations == 4 }
    // This gives the fast trial time to finish, so opening 6 is served directly.
    delay(100)
    assertEquals(true, open(6) != null)
    scope.cancel()
  }
}
