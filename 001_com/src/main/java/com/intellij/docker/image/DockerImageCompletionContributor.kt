/*
 * Fills a completion result with image search hits for the typed prefix, gathered from all
 * registered providers, with failed queries dropped.
 */
package com.intellij.docker.image

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.docker.image.DockerImageSearchResultProvider.Companion.flatMapSuccessfulResults
import com.intellij.openapi.progress.runBlockingCancellable
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object DockerImageCompletionContributor {
  /**
   * Utility which fills [result] with image search results.
   */
  fun fillCompletionVariants(result: CompletionResultSet) {
    // Blocks until every provider's flow finishes, while still honouring cancellation of the
    // caller.
    runBlockingCancellable {
      val flow = DockerImageSearchResultProvider
        .queryAsFlow(prefix = result.prefixMatcher.prefix)
        .flatMapSuccessfulResults()
      flow.collect(CompletionVariantCollector(result))
    }
  }
}
