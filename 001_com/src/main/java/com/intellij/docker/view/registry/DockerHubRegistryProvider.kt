/*
 * Adds Docker Hub as a registry provider with a fixed address, whose root builds a
 * DockerHubRegistry from the stored credentials and the executor the root supplies.
 * DockerHubRegistry reuses the v2 client against the Hub's registry host but changes three steps.
 * Credentials are checked at the Hub's token service, and repository names come from the Hub's
 * listing of the user's namespace. Tags are read with a bearer token fetched for each repository.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.agent.image.search.DockerHubRepository
import com.intellij.docker.agent.image.search.DockerOauthHelper
import com.intellij.docker.agent.image.search.hubUrl
import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.agent.util.WebAddress
import com.intellij.docker.agent.util.mapJsonTo
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.view.registry.node.DockerRegistryRoot

/**
 * Docker Hub: the user's own namespace, its repositories as the Hub lists them, their tags from the Hub's registry.
 */
class DockerHubRegistryProvider : DockerRegistryProvider() {
  override val registryName: String = DockerBundle.message("registry.provider.docker.hub")

  override val id: String = "DockerHub"

  /**
   * The address field is locked to DOCKER_HUB_ADDRESS, and the credential helper option is shown.
   */
  override fun createConfigurator(): Configurator =
    Configurator.Default(isAddressEditable = false, defaultAddress = DOCKER_HUB_ADDRESS, isCredentialHelperOptionVisible = true)

  /** The key that `docker login` gives Docker Hub in `~/.docker/config.json`. */
  override fun getAuthServerAddress(registryAddress: String?): String = "https://index.docker.io/v1/"

  /**
   * A missing username or password becomes an empty string; a blank username then makes
   * authorization send no header at all.
   */
  override fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot =
    DockerRegistryRoot(registry) { executor ->
      DockerHubRegistry(DockerRegistry.Userdata(registry.username ?: "", registry.passwordSafe ?: ""), executor)
    }

  companion object {
    const val DOCKER_HUB_ADDRESS: String = "registry.hub.docker.com"
  }
}

private class DockerHubRegistry(private val userdata: DockerRegistry.Userdata, executor: HttpRequestExecutor)
  : DockerV2Registry(hubUrl("https://registry-1.docker.io"), userdata, executor) {
  /**
   * Images name Hub repositories under docker.io, so only the registry address is replaced; the
   * API address stays the one the base class derived.
   */
  override val addresses: DockerRegistry.Addresses = super.addresses.copy(registryAddress = WebAddress("docker.io"))

  /** A token for the user's own namespace is granted only to its owner. */
  override suspend fun checkCredentials(userdata: DockerRegistry.Userdata) {
    executor.httpGet(hubUrl("https://auth.docker.io") + "/token?service=registry.docker.io", authorization(userdata))
  }

  /**
   * One request of up to 200 entries. Each name is prefixed with the username, so getNamespaces
   * groups them all into one namespace named after the user, e.g. "user/web" lands in "user".
   */
  override suspend fun listRepositoryNames(): List<String> =
    executor.httpGet(hubUrl("https://hub.docker.com") + "/v2/repositories/${userdata.username}?page_size=200")
      .mapJsonTo<DockerHubRepository.SinglePage>().results?.map { "${userdata.username}/${it.name}" } ?: emptyList()

  override suspend fun listTags(repository: String): List<String> {
    // The token is asked for with basic authorization and pull scope on exactly this repository,
    // then sent as a bearer header to the registry's tag list.
    val token = executor.httpGet(tokenUrl(repository), authorization(userdata)).mapJsonTo<DockerOauthHelper.Token>().token
    return listTagsWith(repository, mapOf("Authorization" to "Bearer $token"))
  }

  private fun tokenUrl(repository: String) = hubUrl("https://auth.docker.io") + "/token?service=registry.docker.io&scope=repository:$repository:pull"
}
