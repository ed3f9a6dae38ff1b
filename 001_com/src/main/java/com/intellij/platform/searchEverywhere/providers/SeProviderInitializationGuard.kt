/*
 * Guards Search Everywhere provider initialization with a circuit breaker kept per factory ID.
 * Each call to initialize gets that factory's state and, under a lock on it, decides to wait for
 * the initializer, skip the factory, or start a background trial. The measured times are then
 * written back to the same state under the same lock. After slowOpeningsToOpen openings in a row
 * in which initialization took longer than the threshold, the breaker opens, and calls return null
 * until a cooldown of openings has passed. Then one trial initializes the provider in the
 * background and disposes it; a fast trial closes the breaker, while a slow or failed trial
 * doubles the cooldown up to maxCooldownOpenings. An application-level holder builds the instance
 * that getInstance returns.
 */
package com.intellij.platform.searchEverywhere.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.util.Disposer
import com.intellij.platform.searchEverywhere.SeItemsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource

private const val SLOW_THRESHOLD_SETTING_ID = "search.everywhere.provider.slow.threshold"

@ApiStatus.Internal
class SeProviderInitializationGuard(
  private val coroutineScope: CoroutineScope,
  private val slowThreshold: () -> Duration,
  private val slowOpeningsToOpen: Int,
  private val maxCooldownOpenings: Int,
  private val exemptFactoryIds: Set<String> = emptySet(),
) {
  /**
   * Holds one state per factory ID, created on first use and never removed; each state's fields
   * are read and changed only inside synchronized(state).
   */
  private val states: ConcurrentHashMap<String, FactoryState> = ConcurrentHashMap()

  /**
   * Initializes the provider, manages the life cycle, and protects against slow initializers.
   *
   * @param factoryId The [SeItemsProviderFactory] ID.
   * @param openingId The ID of the current Search Everywhere opening.
   * @param initializer The function that initializes the provider.
   * @return The initialized provider, or null if the [SeItemsProviderFactory] is skipped.
   */
  suspend fun initialize(
    factoryId: String,
    openingId: Any,
    pluginId: String?,
    logLabel: String,
    initializer: suspend () -> SeItemsProvider,
  ): SeItemsProvider? {
    // Exempt factories skip the breaker completely: no state is created and no time is recorded.
    if (factoryId in exemptFactoryIds) return initializer()

    val state = states.computeIfAbsent(factoryId) { FactoryState() }
    val factoryName = "$factoryId (plugin: $pluginId, $logLabel)"
    // Only the decision runs under the lock; the initializer runs outside it, so concurrent calls
    // for one factory can initialize at the same time.
    when (synchronized(state) { state.decide(openingId) }) {
      Decision.WAIT -> {
        val startTime = TimeSource.Monotonic.markNow()
        val provider = initializer()
        val duration: Duration = startTime.elapsedNow()
        synchronized(state) {
          state.recordInitialization(openingId, duration, factoryName)
        }
        return provider
      }
      Decision.SKIP -> {
        SeLog.log(SeLog.LIFE_CYCLE) {
          "Items provider $factoryName is skipped: the circuit breaker is open"
        }
        return null
      }
      Decision.TRIAL -> {
        // Start the trial in the background and don't wait for the result
        SeLog.log(SeLog.LIFE_CYCLE) {
          "Items provider $factoryName is skipped: a trial initialization runs in the background"
        }
        // Removing the Job key makes the trial a child of the guard's scope rather than of the
        // caller, so cancelling the current opening does not cancel the trial; the caller's other
        // context elements are kept.
        coroutineScope.launch(currentCoroutineContext().minusKey(Job.Key) + Dispatchers.Default) {
          var provider: SeItemsProvider? = null
          // If the initializer throws or is cancelled, duration stays infinite, which is greater
          // than any finite threshold, so recordTrial counts the trial as slow and keeps the
          // breaker open.
          var duration: Duration = Duration.INFINITE
          try {
            val startTime = TimeSource.Monotonic.markNow()
            provider = initializer()
            duration = startTime.elapsedNow()
          }
          finally {
            synchronized(state) {
              state.recordTrial(duration, factoryName)
            }
            provider?.let {
              // The trial provider is not used, so dispose it
              Disposer.dispose(it)
            }
          }
        }
        return null
      }
    }
  }

  private inner class FactoryState {
    private var lastOpeningId: Any? = null
    private var lastSlowOpeningId: Any? = null
    private var slowOpenings: Int = 0
    private var isOpen = false
    private var cooldownOpenings: Int = 0
    private var skippedOpenings: Int = 0
    private var isTrialRunning = false

    /**
     * Worked example: right after opening, cooldownOpenings is 1 and skippedOpenings is 0; the
     * next new opening raises skippedOpenings to 1, the check 1 < 1 fails, and a trial starts.
     * Repeat calls with the same openingId are not counted again.
     */
    fun decide(openingId: Any): Decision {
      val isNewOpening = lastOpeningId != openingId
      lastOpeningId = openingId

      if (!isOpen) return Decision.WAIT
      // While a trial runs, every call is skipped and does not count toward the cooldown.
      if (isTrialRunning) return Decision.SKIP
      if (isNewOpening) skippedOpenings++
      if (skippedOpenings < cooldownOpenings) return Decision.SKIP

      isTrialRunning = true
      return Decision.TRIAL
    }

    fun recordInitialization(openingId: Any, duration: Duration, factoryName: String) {
      // A fast initialization resets the streak only if this opening was not already counted as
      // slow, so a slow and then a fast initialization in one opening keeps the count.
      if (duration <= slowThreshold()) {
        if (lastSlowOpeningId != openingId) {
          slowOpenings = 0
        }
        return
      }

      // Each opening counts as slow at most once, and nothing is counted while the breaker is
      // open.
      if (lastSlowOpeningId == openingId || isOpen) return

      lastSlowOpeningId = openingId
      slowOpenings++

      if (slowOpenings >= slowOpeningsToOpen) {
        isOpen = true
        // A cooldown of 1 lets the first trial run on the next new opening.
        cooldownOpenings = 1
        skippedOpenings = 0

        SeLog.warn(
          "Items provider $factoryName initialized in ${duration.inWholeMilliseconds} ms. " +
          "The circuit breaker opens after $slowOpenings slow openings in a row. " +
          "Search Everywhere skips the provider and tries it again in the background " +
          "after $cooldownOpenings opening"
        )
      }
      else {
        SeLog.warn(
          "Items provider $factoryName initialized in ${duration.inWholeMilliseconds} ms. " +
          "Slow openings in a row: $slowOpenings of $slowOpeningsToOpen"
        )
      }
    }

    fun recordTrial(duration: Duration, factoryName: String) {
      isTrialRunning = false

      // skippedOpenings is not reset here because it is set to 0 again whenever the breaker opens.
      if (duration <= slowThreshold()) {
        isOpen = false
        slowOpenings = 0
        cooldownOpenings = 0
        SeLog.warn("Items provider $factoryName initialized in ${duration.inWholeMilliseconds} ms in the trial. The circuit breaker closes")
      }
      else {
        // With the defaults the cooldown grows 1, 2, 4, 8, 16, 32 and then stays at 32.
        cooldownOpenings = (cooldownOpenings * 2).coerceAtMost(maxCooldownOpenings)
        skippedOpenings = 0
        val result = if (duration.isInfinite()) "did not initialize" else "initialized in ${duration.inWholeMilliseconds} ms"
        SeLog.warn(
          "Items provider $factoryName $result in the trial. " +
          "The circuit breaker stays open. " +
          "The next trial runs after $cooldownOpenings openings"
        )
      }
    }
  }

  private enum class Decision {
    WAIT,
    SKIP,
    TRIAL,
  }

  companion object {
    fun getInstance(): SeProviderInitializationGuard {
      return service<SeProviderInitializationGuardHolder>().guard
    }

    const val DEFAULT_SLOW_OPENINGS_TO_OPEN: Int = 2
    const val DEFAULT_MAX_COOLDOWN_OPENINGS: Int = 32

    // Factories that the guard never skips
    val DEFAULT_EXEMPT_FACTORY_IDS: Set<String> = setOf(
      "FileSearchEverywhereContributor",
      "ClassSearchEverywhereContributor",
      "SymbolSearchEverywhereContributor",
      "ActionSearchEverywhereContributor",
      "TextSearchContributor",
    )
  }
}

@Service(Service.Level.APP)
class SeProviderInitializationGuardHolder(coroutineScope: CoroutineScope) {
  /**
   * The threshold lambda reads the advanced setting on every comparison, so a changed value
   * applies to the next recorded initialization.
   */
  val guard: SeProviderInitializationGuard = SeProviderInitializationGuard(
    coroutineScope = coroutineScope,
    slowThreshold = {
      AdvancedSettings.getInt(SLOW_THRESHOLD_SETTING_ID).milliseconds
    },
    slowOpeningsToOpen = SeProviderInitializationGuard.DEFAULT_SLOW_OPENINGS_TO_OPEN,
    maxCooldownOpenings = SeProviderInitializationGuard.DEFAULT_MAX_COOLDOWN_OPENINGS,
    exemptFactoryIds = SeProviderInitializationGuard.DEFAULT_EXEMPT_FACTORY_IDS,
  )
}
