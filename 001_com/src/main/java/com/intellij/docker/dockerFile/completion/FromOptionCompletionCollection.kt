/*
 * Looks up Docker images matching the typed prefix and adds the matches to the completion result;
 * collect suspends while the search flow is collected, so it must be called from a coroutine.
 */
package com.intellij.docker.dockerFile.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.docker.image.CompletionVariantCollector
import com.intellij.docker.image.DockerImageSearchResultProvider

internal class FromOptionCompletionCollection(private val prefix: String,
                                              private val result: CompletionResultSet) {
  suspend fun collect() {
    val dockerImageSearchResultsFlow = DockerImageSearchResultProvider.queryAsFlow(prefix)
    // The with block brings the provider's members into scope, so its member extension can be
    // called on the flow.
    val successfulResults = with(DockerImageSearchResultProvider) { dockerImageSearchResultsFlow.flatMapSuccessfulResults() }
    successfulResults.collect(CompletionVariantCollector(result))
  }
}
