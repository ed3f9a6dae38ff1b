/*
 * Supplies registry credentials to docker-java. A provider answers by registry host. The client
 * configuration wrapper first asks it for the host parsed out of an image name, and falls back to
 * the wrapped configuration when the provider returns null or the image name is null. The creator
 * makes the provider on the first credential lookup, and each lookup blocks the calling thread on
 * the suspend call.
 */
package com.intellij.docker.agent.auth

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.command.PullImageCmd
import com.github.dockerjava.api.model.AuthConfig
import com.github.dockerjava.api.model.AuthConfigurations
import com.github.dockerjava.core.DockerClientConfig
import com.github.dockerjava.core.NameParser
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.ApiStatus

/**
 * Registry credentials by registry host.
 */
@ApiStatus.Internal
interface DockerAuthProvider {
  suspend fun getAuthConfig(host: String): AuthConfig?

  /**
   * An authoritative answer, even without credentials, ends the search for them.
   */
  suspend fun resolveAuthConfig(host: String): AuthConfigResolution = AuthConfigResolution(getAuthConfig(host), isAuthoritative = false)

  suspend fun listAllSupportedHosts(): List<String>

  data class AuthConfigResolution(val authConfig: AuthConfig?, val isAuthoritative: Boolean)

  fun interface Creator {
    fun create(): DockerAuthProvider
  }
}

/**
 * The client configuration whose registry credentials come first from the provider the creator makes, then from the wrapped one.
 */
@ApiStatus.Internal
class DockerClientConfigWithCustomAuth(creator: DockerAuthProvider.Creator, private val config: DockerClientConfig) : DockerClientConfig by config {
  /**
   * Made on first use, so building the configuration alone never calls the creator.
   */
  private val provider: DockerAuthProvider by lazy { creator.create() }

  override fun effectiveAuthConfig(imageName: String?): AuthConfig? {
    // For example, `myregistry:5000/app:1` parses to the repository `myregistry:5000/app`, whose
    // host is `myregistry:5000`.
    val host = imageName?.let { NameParser.resolveRepositoryName(NameParser.parseRepositoryTag(it).repos).hostname }
    return host?.let { runBlocking { provider.getAuthConfig(it) } } ?: config.effectiveAuthConfig(imageName)
  }

  /**
   * Registry-wide credentials come only from the wrapped configuration; the provider is not asked
   * here.
   */
  override fun getAuthConfigurations(): AuthConfigurations = config.authConfigurations
}

@ApiStatus.Internal
fun DockerClient.pullImageCmdWithAuth(repository: String, authConfig: AuthConfig): PullImageCmd =
  pullImageCmd(repository).withAuthConfig(authConfig)
