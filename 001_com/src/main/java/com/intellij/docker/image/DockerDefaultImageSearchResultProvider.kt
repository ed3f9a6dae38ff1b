/*
 * Serves Docker image-name completions for a prefix as a cold flow that emits one Result from a
 * lazily created DockerSearch per collection.
 */
package com.intellij.docker.image

import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.docker.agent.util.safeCatching
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

class DockerDefaultImageSearchResultProvider : DockerImageSearchResultProvider() {

  private val mySearch: DockerSearch by lazy { DockerSearch() }

  override fun queryAsFlow(prefix: String): Flow<Result<List<DockerSearch.LookupElement>>> {
    return flow {
      // The search and the emit share a 15 000 ms limit.
      withTimeout(15 * 1000L) {
        // Failures are wrapped in the Result and logged at debug level.
        val result = safeCatching { mySearch.searchForCompletions(prefix) }
        result.exceptionOrNull()?.let { logger.debug(it.message, it) }
        emit(result)
      }
    }
  }

  companion object {
    private val logger = Logger.getInstance(DockerDefaultImageSearchResultProvider::class.java)
  }
}
