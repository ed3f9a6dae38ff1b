/*
 * Adds the generic v2 provider, whose root builds a DockerV2Registry from the configured address
 * and credentials. DockerV2Registry turns the address into an API URL and an image-name address,
 * then reads every repository name from the paged catalog. It groups those names into Namespace
 * objects by the part before the last '/', and a Repository lists its tags only when asked.
 * Namespace, Repository and Tag objects are made on each call with fresh ids. Every request goes
 * through the shared executor with basic authorization, and subclasses may override both the name
 * listing and the tag listing.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.agent.registry.model.DockerRegistryIdFactory
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.agent.util.WebAddress
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Any registry that serves the Docker Registry HTTP API v2 (a distribution server): repositories from its catalog, grouped
 * into namespaces by the path before their last '/', and their tags.
 */
class DockerV2RegistryProvider : DockerRegistryProvider() {
  override val registryName: String = DockerBundle.message("registry.provider.docker.v2")

  override val id: String = "DockerRegistry"

  override fun createConfigurator(): Configurator = Configurator.Default()

  /**
   * A missing username or password becomes an empty string, and a blank username sends no
   * credentials.
   */
  override fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot =
    DockerRegistryRoot(registry) { executor ->
      DockerV2Registry(registry.address, DockerRegistry.Userdata(registry.username ?: "", registry.passwordSafe ?: ""), executor)
    }
}

/**
 * [address] is the registry as images name it (`host:port`), or with `http://` or `https://` before it to pick how its API is
 * reached (`https://` when none is given). A blank username sends no credentials.
 */
open class DockerV2Registry(address: String, private val userdata: DockerRegistry.Userdata, protected val executor: HttpRequestExecutor) :
  DockerRegistry {
  override val id: String = DockerRegistryIdFactory.generateId()

  override val addresses: DockerRegistry.Addresses = DockerRegistry.Addresses(
    WebAddress(if ("://" in address) address.trimEnd('/') else "https://${address.trimEnd('/')}"),
    WebAddress(address.substringAfter("://").trimEnd('/')))

  private val apiUrl: String get() = addresses.apiAddress.address

  override suspend fun checkCredentials(userdata: DockerRegistry.Userdata) {
    // Succeeds when the GET of the v2 base endpoint with these credentials returns without
    // throwing; the body is ignored.
    executor.httpGet("$apiUrl/v2/", authorization(userdata))
  }

  /**
   * Names "a/b/web", "a/b/db" and "tool" give namespace "a/b" with web and db, and namespace ""
   * with tool.
   */
  override suspend fun getNamespaces(): List<DockerRegistry.Namespace> =
    listRepositoryNames().groupBy { it.substringBeforeLast('/', "") }.map { (namespace, repositories) ->
      Namespace(namespace, repositories.map { it.substringAfterLast('/') })
    }

  /**
   * Reads the catalog 1000 names at a time, passing the last name of the previous page as `last`
   * to get the next one.
   */
  protected open suspend fun listRepositoryNames(): List<String> {
    val names = mutableListOf<String>()
    var last: String? = null
    while (true) {
      val page = strings(executor.httpGet("$apiUrl/v2/_catalog?n=1000" + (last?.let { "&last=$it" } ?: ""), authorization(userdata)),
                         "repositories")
      // An empty page ends the listing. So does a page whose last name equals the previous one,
      // which keeps a server that ignores `last` from looping forever.
      if (page.isEmpty() || page.last() == last) return names
      names += page
      last = page.last()
    }
  }

  protected open suspend fun listTags(repository: String): List<String> = listTagsWith(repository, authorization(userdata))

  protected suspend fun listTagsWith(repository: String, headers: Map<String, String>): List<String> =
    strings(executor.httpGet("$apiUrl/v2/$repository/tags/list", headers), "tags")

  /**
   * Credentials go as "username:password" in Base64 after "Basic "; a blank username gives no
   * header at all, so anonymous access is tried.
   */
  protected fun authorization(userdata: DockerRegistry.Userdata): Map<String, String> =
    if (userdata.username.isBlank()) emptyMap()
    else mapOf("Authorization" to "Basic " + Base64.getEncoder().encodeToString("${userdata.username}:${userdata.password}".toByteArray()))

  /**
   * A missing key or a value that is not an array gives an empty list; each element is taken as
   * its string content.
   */
  private fun strings(json: String, key: String): List<String> =
    (Json.parseToJsonElement(json).jsonObject[key] as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()

  private inner class Namespace(override val name: String, private val repositoryNames: List<String>) : DockerRegistry.Namespace {
    override val id: String = DockerRegistryIdFactory.generateId()
    // The root namespace, whose name is empty, is labelled with the registry address.
    override val label: String = name.ifEmpty { addresses.registryAddress.address }
    override val registry: DockerRegistry get() = this@DockerV2Registry

    override suspend fun getRepositories(): List<DockerRegistry.Repository> = repositoryNames.map { Repository(this, it) }
  }

  private inner class Repository(override val namespace: Namespace, override val name: String) : DockerRegistry.Repository {
    override val id: String = DockerRegistryIdFactory.generateId()
    override val label: String get() = name

    /**
     * Rebuilds the full repository path, with no leading '/' for the root namespace: "a/b" and
     * "web" give "a/b/web", "" and "tool" give "tool".
     */
    override suspend fun getTags(): List<DockerRegistry.Tag> =
      listTags(listOf(namespace.name, name).filter { it.isNotEmpty() }.joinToString("/")).map { Tag(this, it) }
  }

  private class Tag(override val repository: DockerRegistry.Repository, override val name: String) : DockerRegistry.Tag {
    override val id: String = DockerRegistryIdFactory.generateId()
    override val label: String get() = name
  }
}
