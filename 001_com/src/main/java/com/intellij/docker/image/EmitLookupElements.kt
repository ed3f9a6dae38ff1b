/*
 * Lists local Docker images through the CLI and emits them once, as a single completion result
 * shaped by the prefix. Any failure inside safeCatching is logged and emitted as a failed Result
 * rather than thrown.
 */
package com.intellij.docker.image

import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.docker.agent.util.mapJsonTo
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.cli.DockerCliExecutor
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout

internal suspend fun FlowCollector<Result<List<DockerSearch.LookupElement>>>.emitLookupElements(prefix: String) {
  safeCatching {
    // Bounds the CLI run at 2000 ms. Each non-empty stdout line is parsed as one JSON image
    // record.
    val images = withTimeout(2000L) {
      DockerCliExecutor.createLocal().run(
        "image", "ls",
        "--digests",
        "--format={{json .}}"
      ) { stdOut ->
        stdOut.filter { it.isNotEmpty() }.map { it.mapJsonTo<Image>() }
      }
    }

    // The shape of the prefix decides whether digests, tags or bare repositories are suggested
    if (prefix.contains(":") && prefix.contains("@")) {
      // For example, "nginx:1@" contains both marks, so each image yields repository:tag@digest.
      // The prefix only picks the form and never filters the images.
      images.map {
        DockerSearch.LookupElement(
          "${it.repository}:${it.tag}@${it.digest}",
          null,
          DockerSearch.LookupElement.Kind.DIGEST
        )
      }
    }
    else if (prefix.contains(":")) {
      images.map {
        DockerSearch.LookupElement(
          "${it.repository}:${it.tag}",
          null,
          DockerSearch.LookupElement.Kind.TAG
        )
      }
    }
    else {
      images.map {
        DockerSearch.LookupElement(
          it.repository,
          null,
          DockerSearch.LookupElement.Kind.IMAGE
        )
      }
    }
  }
    .onFailure { DockerLocalImageSearchResultProvider.logger.warn(it) }
    .also { emit(it) }
}
