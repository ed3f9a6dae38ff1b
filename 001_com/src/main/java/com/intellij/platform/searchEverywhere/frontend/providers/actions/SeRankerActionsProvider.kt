/*
 * Supplies Search Everywhere action results by handing every searchable action to a ranker and
 * emitting items in the order the ranker returns, while selection, data and navigation calls go
 * straight to the wrapped actions provider. collectItems trims and caps the query, waits out the
 * debounce, gets a ranker session, loads the candidate list, filters it by availability and ranks
 * it under a timeout. The session and the candidate list are each built on first use, stored in a
 * field guarded by its own mutex, and reused by later searches. Ranked ids are mapped back to
 * candidates and emitted as items whose weight falls with rank.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.ide.actions.searcheverywhere.SearchEverywhereSpellCheckResult
import com.intellij.ide.util.gotoByName.GotoActionModel
import com.intellij.ide.util.gotoByName.GotoActionModel.ActionWrapper
import com.intellij.ide.util.gotoByName.GotoActionModel.MatchedValue
import com.intellij.ide.util.gotoByName.GotoActionModel.MatchedValueType
import com.intellij.ide.util.gotoByName.MatchMode
import com.intellij.internal.statistic.collectors.fus.actions.persistence.ActionsCollectorImpl
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.Utils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.searchEverywhere.SeExtendedInfoProvider
import com.intellij.platform.searchEverywhere.SeItem
import com.intellij.platform.searchEverywhere.SeItemsProvider
import com.intellij.platform.searchEverywhere.SeParams
import com.intellij.platform.util.coroutines.mapNotNullConcurrent
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import kotlin.time.Duration
import kotlin.time.measureTimedValue
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.annotations.ApiStatus
import com.intellij.openapi.diagnostic.logger
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@ApiStatus.Internal
class SeRankerActionsProvider(
  private val actionsProvider: SeActionsProvider,
  private val ranker: SeActionsRanker,
  private val candidatesStrategy: SeActionsCandidatesStrategy,
  private val debounce: Duration,
) : SeItemsProvider, SeExtendedInfoProvider {
  override val id: String get() = "RankerActionsProvider"
  override val displayName: String get() = actionsProvider.displayName

  private val actionModel: GotoActionModel get() = actionsProvider.actionModel

  /**
   * Filled by the first search and reused by later ones; the mutex makes concurrent first searches
   * wait for a single build instead of each scanning all actions.
   */
  private val allCandidatesMutex = Mutex()
  private var allCandidates: List<Candidate>? = null
  private val sessionMutex = Mutex()
  /**
   * Opened lazily by getSession and registered as a child disposable of this provider, so it is
   * disposed together with the provider.
   */
  private var session: SeActionsRankerSession? = null

  override suspend fun collectItems(params: SeParams, collector: SeItemsProvider.Collector) {
    // The query is trimmed and then cut to MAX_QUERY_LENGTH characters, so a 250-character query
    // reaches the ranker as its first 200 characters.
    val query = params.inputQuery.trim().take(MAX_QUERY_LENGTH)
    if (query.isEmpty()) return

    // delay is cancellable, so if a newer query cancels this coroutine during the debounce, no
    // ranking work starts.
    delay(debounce)

    // If opening the session takes longer than RANKER_TIMEOUT, or the ranker gives no session, the
    // search yields no items.
    val session = withTimeoutOrNull(RANKER_TIMEOUT) { getSession() } ?: return
    val filter = SeActionsFilter.from(params.filter)
    val candidates = selectCandidates(filter.includeDisabled)
    if (candidates.isEmpty()) return

    val rankerCandidates = candidates.map { it.rankerCandidate }
    // The ranking gets its own timeout; when it expires, no matches are emitted at all.
    val matches = withTimeoutOrNull(RANKER_TIMEOUT) {
      val (value, duration) = measureTimedValue {
        candidatesStrategy.rank(session, query, rankerCandidates)
      }
      LOG.debug(
        "Ranked ${rankerCandidates.size} items - ${ranker.diagnosticName} ranker - " +
        "${candidatesStrategy.registryOption} - ${duration.inWholeMilliseconds} ms."
      )
      value
    } ?: return

    val candidatesById = candidates.associateBy { it.rankerCandidate.id }

    // Earlier matches get a higher weight
    for ((index, match) in matches.withIndex()) {
      // Matches whose id has no known candidate are skipped.
      val candidate = candidatesById[match.id] ?: continue
      val diagnostics = rankerDiagnostics(ranker.diagnosticName, match)
      // Weight falls with rank: with 3 matches the weights are 3, 2 and 1. The untrimmed input
      // query is passed on as the search text, and collection stops as soon as the collector
      // refuses an item.
      if (!collector.put(createItem(candidate.actionWrapper, weight = matches.size - index, params.inputQuery, diagnostics))) return
    }
  }

  private suspend fun getSession(): SeActionsRankerSession? = sessionMutex.withLock {
    session ?: ranker.openSession()?.also {
      // tryRegister fails when this provider can no longer take children; the new session is then
      // disposed and not stored, so a later call tries to open one again.
      if (!Disposer.tryRegister(this, it)) {
        Disposer.dispose(it)
        return@withLock null
      }
      session = it
    }
  }

  private suspend fun selectCandidates(includeDisabled: Boolean): List<Candidate> =
    getAllCandidates().filter { includeDisabled || it.actionWrapper.isAvailable }

  private suspend fun getAllCandidates(): List<Candidate> = allCandidatesMutex.withLock {
    allCandidates ?: collectAllCandidates().also { allCandidates = it }
  }

  private suspend fun collectAllCandidates(): List<Candidate> = coroutineScope {
    // Group mappings are built here before createCandidate looks them up with getGroupMapping.
    actionModel.buildGroupMappings()
    val actionManager = ApplicationManager.getApplication().serviceAsync<ActionManager>()
    Utils.runUpdateSessionForActionSearch(this, actionModel.updateSession) { presentationProvider ->
      actionManager.getActionIdList("")
        .mapNotNullConcurrent { actionId -> createCandidate(actionManager, actionId, presentationProvider) }
        .sortedBy { it.rankerCandidate.id }
    }.await()
  }

  private suspend fun createCandidate(actionManager: ActionManager,
                                      actionId: String,
                                      presentationProvider: suspend (AnAction) -> Presentation): Candidate? {
    // Actions that fail these checks are left out of ranking: ids not reportable to the actions
    // collector, missing actions, groups that are not searchable, and actions without template
    // text.
    if (!ActionsCollectorImpl.canReportActionId(actionId)) return null
    val action = actionManager.getAction(actionId) ?: return null
    if (action is ActionGroup && !action.isSearchable) return null
    val presentation = action.templatePresentation
    val text = presentation.text
    if (text.isNullOrBlank()) return null
    val groupMapping = actionModel.getGroupMapping(action)
    groupMapping?.updateBeforeShowSuspend(presentationProvider)
    // The ranker sees the template text and description, while the wrapper holds the updated
    // presentation; both texts must be non-blank for the action to become a candidate.
    val currentPresentation = presentationProvider(action)
    if (currentPresentation.text.isNullOrBlank()) return null
    val actionWrapper = ActionWrapper(action, groupMapping, MatchMode.NAME, currentPresentation)
    return Candidate(
      SeActionsRankerCandidate(actionId, text, presentation.description),
      actionWrapper
    )
  }

  /**
   * Ranked items are built with no spell-check correction and carry the ranker diagnostics text.
   */
  private fun createItem(actionWrapper: ActionWrapper, weight: Int, searchText: String, diagnostics: String): SeActionItem =
    actionsProvider.createItem(
      MatchedValue(actionWrapper, searchText, MatchedValueType.ACTION),
      weight, searchText, SearchEverywhereSpellCheckResult.NoCorrection, diagnostics
    )

  override suspend fun itemSelected(item: SeItem, modifiers: Int, searchText: String): Boolean? =
    actionsProvider.itemSelected(item, modifiers, searchText)

  override suspend fun canBeShownInFindResults(): Boolean? = actionsProvider.canBeShownInFindResults()

  override suspend fun performExtendedAction(item: SeItem): Boolean? = actionsProvider.performExtendedAction(item)

  override fun addDataForItem(item: SeItem, sink: DataSink) {
    actionsProvider.addDataForItem(item, sink)
  }

  override fun getPsiElementForItem(item: SeItem): PsiElement? = actionsProvider.getPsiElementForItem(item)

  override fun getVirtualFileForItem(item: SeItem): VirtualFile? = actionsProvider.getVirtualFileForItem(item)

  override fun getNavigatableForItem(item: SeItem): Navigatable? = actionsProvider.getNavigatableForItem(item)

  /**
   * The ranker session does not need disposing here because it was registered as a child
   * disposable of this provider.
   */
  override fun dispose() {
    actionsProvider.dispose()
  }

  private class Candidate(val rankerCandidate: SeActionsRankerCandidate, val actionWrapper: ActionWrapper)
}

/**
 * Diagnostics text for a ranker match: the ranker name plus the match probability when it is
 * known, otherwise the ranker name alone.
 */
fun rankerDiagnostics(rankerName: String, match: SeActionsRankerMatch): String =
  match.probability?.let { "$rankerName p=${"%.3f".format(Locale.ROOT, it)}" } ?: rankerName

/**
 * Upper bound, in characters, on the trimmed query passed to the ranker.
 */
private const val MAX_QUERY_LENGTH = 200
/**
 * Shared limit for opening the session and for one ranking call.
 */
private val RANKER_TIMEOUT = 3.toDuration(DurationUnit.SECONDS)

private val LOG = logger<SeRankerActionsProvider>()
