// Stand-in for the IDE host's Search Everywhere provider API: items, providers of items for a query, and their factories.
package com.intellij.platform.searchEverywhere

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement

/** A found item; a heavier one is shown higher. */
interface SeItem {
  fun weight(): Int
}

/** What a search asks for: the typed text and the state of the tab's filter (key to value). */
@kotlinx.serialization.Serializable
data class SeParams(val inputQuery: String, val filter: Map<String, String> = emptyMap())

interface SeItemsProvider : Disposable {
  val id: String
  val displayName: String

  interface Collector {
    /** Takes [item]; false when no more items are wanted. */
    suspend fun put(item: SeItem): Boolean
  }

  suspend fun collectItems(params: SeParams, collector: Collector)

  suspend fun itemSelected(item: SeItem, modifiers: Int, searchText: String): Boolean?

  suspend fun canBeShownInFindResults(): Boolean? = false

  suspend fun performExtendedAction(item: SeItem): Boolean? = false

  fun addDataForItem(item: SeItem, sink: DataSink) {}

  fun getPsiElementForItem(item: SeItem): PsiElement? = null

  fun getVirtualFileForItem(item: SeItem): VirtualFile? = null

  fun getNavigatableForItem(item: SeItem): Navigatable? = null
}

/** A provider that shows more of an item than its row. */
interface SeExtendedInfoProvider

interface SeItemsProviderFactory {
  fun getId(): String

  suspend fun getItemsProvider(project: Project?, dataContext: DataContext): SeItemsProvider?
}
