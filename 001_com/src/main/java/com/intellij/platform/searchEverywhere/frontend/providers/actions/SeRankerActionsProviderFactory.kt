/*
 * Builds the ranked actions provider for its own separate tab. It gets no provider if no ranker is
 * selected. Otherwise it wraps a plain actions provider together with the selected candidate
 * strategy and a debounce delay taken from the registry.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.RegistryManager
import com.intellij.platform.searchEverywhere.SeItemsProvider
import com.intellij.platform.searchEverywhere.SeItemsProviderFactory
import com.intellij.platform.searchEverywhere.frontend.SeFrontendOnlyItemsProviderFactory
import com.intellij.platform.searchEverywhere.frontend.SeSeparateTabOnlyItemsProviderFactory
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class SeRankerActionsProviderFactory : SeItemsProviderFactory, SeFrontendOnlyItemsProviderFactory, SeSeparateTabOnlyItemsProviderFactory {
  override fun getId(): String = "RankerActionsProvider"

  override suspend fun getItemsProvider(project: Project?, dataContext: DataContext): SeItemsProvider? {
    // With no selected ranker there is nothing to rank, so the factory offers no provider at all.
    val ranker = SeActionsRanker.findSelected() ?: return null
    val actionsProvider = createActionsProvider(project, dataContext, true)
    val strategy = SeActionsCandidatesStrategy.findSelected()
    val debounce = RegistryManager.getInstanceAsync()
      .intValue(DEBOUNCE_REGISTRY_KEY)
      .coerceAtLeast(0)
      .toDuration(DurationUnit.MILLISECONDS)
    return SeRankerActionsProvider(actionsProvider, ranker, strategy, debounce)
  }
}
