/*
 * Streams image search results for a prefix and adds each successful one as an image lookup tied
 * to the FROM command's start offset.
 */
package com.intellij.docker.dockerFile.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.docker.image.DockerImageSearchResultProvider

internal suspend fun addDockerImageCompletions(prefix: String, resultWithPrefix: CompletionResultSet, startOffset: Int) {
  with(DockerImageSearchResultProvider) {
    queryAsFlow(prefix).flatMapSuccessfulResults().collect { resultWithPrefix.addDockerImage(it, startOffset) }
  }
}
