/*
 * Supplies registry credentials by asking the wrapped provider first and falling back to the
 * registries configured in the IDE. The fallback runs only when the delegate returns no config and
 * is not authoritative. The host is matched to a registry directly by address, or else by
 * comparing normalized auth server hostnames. Registries that use a credential helper get an
 * authoritative empty result; the others get an AuthConfig built from their stored username and
 * password. Supported hosts merge the delegate's hosts with the registries' auth server addresses,
 * canonicalized and deduplicated.
 */
package com.intellij.docker.auth

import com.github.dockerjava.api.model.AuthConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.auth.DockerAuthProvider.AuthConfigResolution
import com.intellij.docker.agent.auth.DockerRegistryAuthUtil
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.DockerRegistryManager
import com.intellij.docker.view.registry.DockerRegistryProvider

internal class DockerRegistryAwareAuthProvider(private val delegate: DockerAuthProvider) : DockerAuthProvider {
  override suspend fun getAuthConfig(host: String): AuthConfig? =
    resolveAuthConfig(host).authConfig

  override suspend fun resolveAuthConfig(host: String): AuthConfigResolution {
    val delegateResolution = delegate.resolveAuthConfig(host)
    // An authoritative delegate answer is final even when its config is null, so configured
    // registries are never consulted then.
    if (delegateResolution.authConfig != null || delegateResolution.isAuthoritative) {
      return delegateResolution
    }

    val registry = findRegistryByAuthServerAddress(host) ?: return delegateResolution

    // Returns an authoritative empty result in place of stored credentials for registries that
    // rely on a credential helper.
    if (registry.isUseCredentialHelper) {
      return AuthConfigResolution(authConfig = null, isAuthoritative = true)
    }

    val authConfig = AuthConfig()
    val username = registry.username
    val password = registry.passwordSafe
    // Blank fields stay unset, so a registry with only a username yields a config with no
    // password.
    if (username.isNotBlank()) {
      authConfig.withUsername(username)
    }
    if (password.isNotBlank()) {
      authConfig.withPassword(password)
    }
    // The registry address is the requested host as given, not the matched registry's own address.
    return AuthConfigResolution(authConfig.withRegistryAddress(host), isAuthoritative = true)
  }

  override suspend fun listAllSupportedHosts(): List<String> {
    val configuredRegistryHosts = DockerRegistryManager.getInstance().registries.mapNotNull(::getAuthServerAddress)
    return (delegate.listAllSupportedHosts() + configuredRegistryHosts)
      .map { DockerRegistryAuthUtil.canonicalizeDockerCredentialServerAddress(it) }
      .distinct()
  }

  /**
   * A direct address lookup wins; only if it fails are registries compared by credential identity.
   */
  private fun findRegistryByAuthServerAddress(host: String): DockerRegistryConfiguration? =
    DockerRegistryProvider.getFirstRegistryByAddress(host)
    ?: DockerRegistryManager.getInstance().registries.firstOrNull { registry ->
      val authServerAddress = getAuthServerAddress(registry)
      authServerAddress != null && credentialIdentity(authServerAddress) == credentialIdentity(host)
    }

  private fun getAuthServerAddress(registry: DockerRegistryConfiguration): String? =
    DockerRegistryProvider.getProvider(registry).getAuthServerAddress(registry.address)?.takeIf { it.isNotBlank() }

  /**
   * Two addresses match when they canonicalize to the same hostname, ignoring letter case.
   */
  private fun credentialIdentity(address: String): String =
    DockerRegistryAuthUtil.convertToHostname(DockerRegistryAuthUtil.canonicalizeDockerCredentialServerAddress(address)).lowercase()
}
