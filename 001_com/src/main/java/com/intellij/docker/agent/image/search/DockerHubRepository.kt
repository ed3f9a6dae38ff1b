package com.intellij.docker.agent.image.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A repository as Docker Hub lists it, in a namespace's page or in the bundled list of official images.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DockerHubRepository {
  @JsonProperty("name")
  var name: String = ""

  @JsonProperty("namespace")
  var namespace: String = DockerSearch.LookupElement.DEFAULT_NAMESPACE

  @JsonProperty("description")
  var description: String? = null

  fun isDefaultNamespace(): Boolean = namespace == DockerSearch.LookupElement.DEFAULT_NAMESPACE

  fun toDockerSearchResult(): DockerSearch.LookupElement =
    DockerSearch.LookupElement(if (isDefaultNamespace()) name else "$namespace/$name", description, DockerSearch.LookupElement.Kind.IMAGE)

  @JsonIgnoreProperties(ignoreUnknown = true)
  class SinglePage {
    @JsonProperty("results")
    var results: List<DockerHubRepository>? = null
  }
}
