package com.intellij.docker.image

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Offers the images of the local Docker engine, as `docker image ls` lists them.
 */
internal class DockerLocalImageSearchResultProvider : DockerImageSearchResultProvider() {
  override fun queryAsFlow(prefix: String): Flow<Result<List<DockerSearch.LookupElement>>> = flow { emitLookupElements(prefix) }

  companion object {
    val logger: Logger = Logger.getInstance(DockerLocalImageSearchResultProvider::class.java)
  }
}

/**
 * One line of `docker image ls --format={{json .}}`.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
internal class Image(
  @JsonProperty("Repository") val repository: String,
  @JsonProperty("Tag") val tag: String,
  @JsonProperty("Digest") val digest: String,
)
