/*
 * Streams image search results for the prefix, keeps the successful ones and feeds them into the
 * completion set.
 */
package com.intellij.docker.image

import com.intellij.codeInsight.completion.CompletionResultSet

internal suspend fun fillCompletionVariants(prefix: String, result: CompletionResultSet) {
  with(DockerImageSearchResultProvider) {
    queryAsFlow(prefix)
      .flatMapSuccessfulResults()
  }
    .collect(CompletionVariantCollector(result))
}
