package com.intellij.docker.agent.image.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.agent.util.addQueryParameter
import com.intellij.docker.agent.util.httpGet
import com.intellij.docker.agent.util.mapJsonTo
import java.net.URI

/**
 * The system property that points every Docker Hub address (search, registry, tokens) at one other server.
 */
const val DOCKER_HUB_URL_PROPERTY: String = "docker.hub.url"

/**
 * [defaultUrl], or the server that [DOCKER_HUB_URL_PROPERTY] names.
 */
internal fun hubUrl(defaultUrl: String): String = System.getProperty(DOCKER_HUB_URL_PROPERTY)?.trimEnd('/') ?: defaultUrl

/**
 * Obtains anonymous pull tokens for Docker Hub repositories from the Hub's token service.
 */
internal class DockerOauthHelper(private val client: HttpRequestExecutor) {
  suspend fun obtainToken(image: String): Token {
    val uri = URI(hubUrl("https://auth.docker.io") + "/token")
      .addQueryParameter("service", "registry.docker.io")
      .addQueryParameter("scope", "repository:$image:pull")
    return client.httpGet(uri = uri).mapJsonTo<Token>()
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  class Token {
    @JsonProperty("token")
    var token: String = ""
  }
}
