// Stand-in for the IDE host's actions provider of Search Everywhere: its items are the actions of the Go to Action model; selecting one performs it.
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.ide.actions.searcheverywhere.SearchEverywhereSpellCheckResult
import com.intellij.ide.util.gotoByName.GotoActionModel
import com.intellij.ide.util.gotoByName.GotoActionModel.ActionWrapper
import com.intellij.ide.util.gotoByName.GotoActionModel.MatchedValue
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.platform.searchEverywhere.SeItem
import com.intellij.platform.searchEverywhere.SeItemsProvider
import com.intellij.platform.searchEverywhere.SeParams

class SeActionItem(val matchedValue: MatchedValue, private val weight: Int, val searchText: String, val diagnostics: String) : SeItem {
  val action: ActionWrapper get() = matchedValue.value as ActionWrapper

  override fun weight(): Int = weight
}

/** The filter of the actions tab. */
class SeActionsFilter(val includeDisabled: Boolean) {
  companion object {
    fun from(filter: Map<String, String>): SeActionsFilter = SeActionsFilter(filter["includeDisabled"].toBoolean())
  }
}

class SeActionsProvider(private val project: Project?, val actionModel: GotoActionModel) : SeItemsProvider {
  override val id: String get() = "ActionSearchEverywhereContributor"
  override val displayName: String get() = "Actions"

  /** The host stand-in has no actions tab of its own: the ranked tab asks the provider only for items. */
  override suspend fun collectItems(params: SeParams, collector: SeItemsProvider.Collector) {}

  fun createItem(matchedValue: MatchedValue, weight: Int, searchText: String, spellCheck: SearchEverywhereSpellCheckResult,
                 diagnostics: String): SeActionItem = SeActionItem(matchedValue, weight, searchText, diagnostics)

  override suspend fun itemSelected(item: SeItem, modifiers: Int, searchText: String): Boolean? {
    val action = (item as? SeActionItem)?.action?.action ?: return false
    action.actionPerformed(AnActionEvent(project))
    return true
  }

  override fun dispose() {}
}

fun createActionsProvider(project: Project?, dataContext: DataContext, legacyAllTab: Boolean): SeActionsProvider =
  SeActionsProvider(project, GotoActionModel(project))
