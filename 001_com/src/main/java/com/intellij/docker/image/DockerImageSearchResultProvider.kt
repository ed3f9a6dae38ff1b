/*
 * Lets plug-in sources supply image search results for a prefix and combines them. Each extension
 * returns a flow of results; the companion queries every registered extension and merges their
 * flows, and a helper flattens successful lists into single elements, discarding failures.
 */
package com.intellij.docker.image

import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.openapi.extensions.ExtensionPointName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.merge
import org.jetbrains.annotations.ApiStatus

abstract class DockerImageSearchResultProvider @ApiStatus.Internal constructor() {
  @ApiStatus.Internal
  abstract fun queryAsFlow(prefix: String): Flow<Result<List<DockerSearch.LookupElement>>>

  companion object {
    @get:ApiStatus.Internal
    val EP_NAME: ExtensionPointName<DockerImageSearchResultProvider> = ExtensionPointName.create("com.intellij.docker.image.completion.provider")

    @ApiStatus.Internal
    fun Flow<Result<List<DockerSearch.LookupElement>>>.flatMapSuccessfulResults(): Flow<DockerSearch.LookupElement> =
      flatMapMerge { it.getOrNull()?.asFlow() ?: emptyFlow() }

    fun queryAsFlow(prefix: String): Flow<Result<List<DockerSearch.LookupElement>>> {
      val flows = EP_NAME
        .extensionList
        .map { it.queryAsFlow(prefix) }
      // Flows are collected concurrently, so results arrive as each provider emits them, not in
      // extension order.
      return flows.merge()
    }
  }
}
