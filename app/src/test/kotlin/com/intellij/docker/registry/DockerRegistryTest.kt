package com.intellij.docker.registry

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.model.AuthConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.registry.model.fullPath
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.auth.DockerRegistryAwareAuthProvider
import com.intellij.docker.image.DockerImageSearchResultProvider
import com.intellij.docker.image.DockerImageSearchResultProvider.Companion.flatMapSuccessfulResults
import com.intellij.docker.view.registry.DockerRegistryProvider
import com.intellij.docker.view.registry.DockerV2RegistryProvider
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.flow.toList
import org.bouncycastle.crypto.generators.OpenBSDBCrypt
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import com.intellij.docker.view.registry.node.DockerRegistryTagNode
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** Registries as the IDE configures them, against a real distribution registry (Debian's docker-registry) with password auth on a loopback port. */
@Timeout(60)
class DockerRegistryTest {
  companion object {
    private val folder: Path = Files.createTempDirectory("registry")
    private val port = ServerSocket(0).use { it.localPort }
    private val host = "127.0.0.1:$port"
    private lateinit var registry: Process
    private lateinit var application: HostApplication
    private val http = HttpClient.newHttpClient()

    @JvmStatic
    @BeforeAll
    fun startRegistry() {
      application = Launcher.load()
      val hash = OpenBSDBCrypt.generate("secret".toCharArray(), ByteArray(16).also(SecureRandom()::nextBytes), 4)
      Files.writeString(folder.resolve("htpasswd"), "dev:$hash\n")
      Files.writeString(folder.resolve("config.yml"), """
        version: 0.1
        storage:
          filesystem:
            rootdirectory: $folder/data
        http:
          addr: $host
        auth:
          htpasswd:
            realm: test
            path: $folder/htpasswd
      """.trimIndent())
      registry = ProcessBuilder("/usr/bin/docker-registry", "serve", "$folder/config.yml").redirectErrorStream(true)
        .redirectOutput(folder.resolve("registry.log").toFile()).start()
      val deadline = System.currentTimeMillis() + 20_000
      while (runCatching { request("GET", "/v2/", null, auth = null) }.getOrNull()?.statusCode() != 401) {
        check(System.currentTimeMillis() < deadline && registry.isAlive) { "the registry did not start" }
        Thread.sleep(100)
      }
      push("team/app", "1.0")
      push("team/app", "2.0")
      push("tools", "1")
    }

    @JvmStatic
    @AfterAll
    fun stopRegistry() {
      registry.destroy()
      registry.waitFor(10, TimeUnit.SECONDS)
    }

    private fun basic(user: String, password: String) = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())

    private fun request(method: String, path: String, body: ByteArray?, auth: String? = basic("dev", "secret"),
                        contentType: String = "application/octet-stream"): HttpResponse<String> {
      val builder = HttpRequest.newBuilder(URI(if (path.startsWith("http")) path else "http://$host$path"))
        .method(method, body?.let { HttpRequest.BodyPublishers.ofByteArray(it) } ?: HttpRequest.BodyPublishers.noBody())
        .header("Content-Type", contentType)
      auth?.let { builder.header("Authorization", it) }
      return http.send(builder.build(), HttpResponse.BodyHandlers.ofString())
    }

    private fun sha256(bytes: ByteArray) = "sha256:" + MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Pushes a one-layer image the way a client pushes it: each blob through an upload, then the manifest. */
    private fun push(name: String, tag: String) {
      val config = """{"architecture":"amd64","os":"linux","rootfs":{"type":"layers","diff_ids":[]}}""".toByteArray()
      val layer = "$name:$tag".toByteArray()
      for (blob in listOf(config, layer)) {
        val upload = request("POST", "/v2/$name/blobs/uploads/", null)
        assertEquals(202, upload.statusCode(), upload.body())
        val location = upload.headers().firstValue("Location").get().let { if (it.startsWith("/")) "http://$host$it" else it }
        val put = request("PUT", location + (if ('?' in location) "&" else "?") + "digest=" + sha256(blob), blob)
        assertEquals(201, put.statusCode(), put.body())
      }
      val manifest = """{"schemaVersion":2,"mediaType":"application/vnd.oci.image.manifest.v1+json",
        "config":{"mediaType":"application/vnd.oci.image.config.v1+json","digest":"${sha256(config)}","size":${config.size}},
        "layers":[{"mediaType":"application/vnd.oci.image.layer.v1.tar","digest":"${sha256(layer)}","size":${layer.size}}]}"""
      val put = request("PUT", "/v2/$name/manifests/$tag", manifest.toByteArray(), contentType = "application/vnd.oci.image.manifest.v1+json")
      assertEquals(201, put.statusCode(), put.body())
    }

    private fun configuration(password: String = "secret", useCredentialHelper: Boolean = false) = DockerRegistryConfiguration().apply {
      name = "local"
      registryProviderId = "DockerRegistry"
      address = "http://$host"
      username = "dev"
      passwordSafe = password
      isUseCredentialHelper = useCredentialHelper
    }
  }

  private val provider get() = DockerRegistryProvider.EP_NAME.extensionList.single { it is DockerV2RegistryProvider }

  @Test
  fun `a push is refused without credentials, and the registry's repositories and tags are found by prefix with them`() {
    assertEquals(401, request("POST", "/v2/other/blobs/uploads/", null, auth = null).statusCode())
    val registry = configuration()
    DockerRegistryManager.getInstance().addRegistry(registry)
    try {
      assertTrue(DockerRegistryProvider.getRegistryRoot(registry) != null)
      fun search(prefix: String) = runBlocking {
        provider.repositoryNodes(prefix).toList().flatMap { it.getOrThrow() }.map { it.repository.fullPath }.sorted()
      }
      assertEquals(listOf("$host/team/app"), search("team"))
      assertEquals(listOf("$host/team/app", "$host/tools"), search("127.0.0"))
      assertEquals(emptyList<String>(), search("nothing"))
      val app = runBlocking { provider.repositoryNodes("team").toList().single().getOrThrow().single() }
      assertEquals(listOf("$host/team/app:1.0", "$host/team/app:2.0"), runBlocking { app.repository.getTags() }.map { it.fullPath }.sorted())
      val project = application.openProject(Files.createTempDirectory("project"))
      val repositoryNodes = runBlocking { DockerRegistryProvider.getRegistryRoot(registry)!!.getNamespaceNodes().flatMap { it.getRepositoryNodes() } }
      val tagNodes = repositoryNodes.single { it.repository.fullPath == "$host/team/app" }.getServices(project)
      assertEquals(listOf("$host/team/app:1.0", "$host/team/app:2.0"), tagNodes.map { (it as DockerRegistryTagNode).tag.fullPath }.sorted())
      val completions = runBlocking { DockerImageSearchResultProvider.queryAsFlow("127.0.0").flatMapSuccessfulResults().toList() }
      assertTrue(completions.any { it.lookupText == "$host/tools" }, "the registry's images complete with the others")
    }
    finally {
      DockerRegistryManager.getInstance().removeRegistry(registry)
    }
    assertTrue(provider.allRegistryNodes.isEmpty(), "a removed registry is disconnected")
  }

  @Test
  fun `a wrong registry password is refused with the response's code`() {
    runBlocking { provider.checkCredentials(configuration()) }
    val error = assertThrows(HttpRequestExecutor.RequestException::class.java) {
      runBlocking { provider.checkCredentials(configuration(password = "wrong")) }
    }
    assertTrue(error.message!!.startsWith("Response code: 401 from url: http://$host/v2/"), error.message)
  }

  @Test
  fun `credentials of the Docker configuration file are merged with the configured registries`() {
    val encoded = Base64.getEncoder().encodeToString("hubuser:hubpass".toByteArray())
    val configFile = Files.writeString(folder.resolve("config.json"), """{"auths":{"https://index.docker.io/v1/":{"auth":"$encoded"},"ghcr.io":{"auth":"$encoded"}}}""")
    val fromFile = object : DockerAuthProvider {
      val auths = ObjectMapper().readTree(configFile.toFile())["auths"]

      override suspend fun getAuthConfig(host: String): AuthConfig? = auths[host]?.let {
        val (user, password) = String(Base64.getDecoder().decode(it["auth"].asText())).split(":", limit = 2)
        AuthConfig().withUsername(user).withPassword(password).withRegistryAddress(host)
      }

      override suspend fun listAllSupportedHosts(): List<String> = auths.fieldNames().asSequence().toList()
    }
    val auth = DockerRegistryAwareAuthProvider(fromFile)
    val registry = configuration()
    val helperRegistry = configuration(useCredentialHelper = true).apply { address = "registry.example.com" }
    listOf(registry, helperRegistry).forEach(DockerRegistryManager.getInstance()::addRegistry)
    try {
      runBlocking {
        assertEquals(listOf("https://index.docker.io/v1/", "ghcr.io", host, "registry.example.com"), auth.listAllSupportedHosts())
        assertEquals("hubuser", auth.getAuthConfig("https://index.docker.io/v1/")?.username)
        val local = auth.resolveAuthConfig(host)
        assertEquals(listOf("dev", "secret", host), listOf(local.authConfig?.username, local.authConfig?.password, local.authConfig?.registryAddress))
        val helper = auth.resolveAuthConfig("registry.example.com")
        assertTrue(helper.isAuthoritative)
        assertNull(helper.authConfig, "a registry that uses the credential helper offers no stored password")
        assertNull(auth.getAuthConfig("unknown.example.com"))
      }
    }
    finally {
      listOf(registry, helperRegistry).forEach(DockerRegistryManager.getInstance()::removeRegistry)
    }
  }

  @Test
  fun `the registry settings page tests the connection and refuses a wrong password with the response's message`() {
    fun status(registry: DockerRegistryConfiguration): String {
      val statuses = LinkedBlockingQueue<String>()
      lateinit var page: DockerRegistryConfigurable
      SwingUtilities.invokeAndWait {
        page = DockerRegistryConfigurable(registry, null, false)
        page.myConnectionStatusText.afterChange { statuses.put(it) }
        page.testConnection()
      }
      try {
        assertEquals("Connecting...", statuses.poll(10, TimeUnit.SECONDS))
        return statuses.poll(20, TimeUnit.SECONDS)
      }
      finally {
        SwingUtilities.invokeAndWait { Disposer.dispose(page) }
      }
    }
    assertEquals("Connection successful", status(configuration()))
    assertTrue(status(configuration(password = "wrong")).startsWith("Cannot connect: Response code: 401 from url: http://$host/v2/"))
  }

  @Test
  fun `the push dialog matches the longest namespace, requires a repository and a tag, and keeps a typed repository`() {
    assertEquals(PushImageNamespaceMatch("a/b", "c"), findPushImageNamespaceMatch("a/b/c", listOf("a", "a/b")) { it })
    assertNull(findPushImageNamespaceMatch("a/", listOf("a")) { it }, "an empty repository matches nothing")
    assertEquals(listOf("Repository is required", "Tag is required"), pushImageRequiredFieldValidation(" ", null, null, null).map { it.message })
    assertTrue(pushImageRequiredFieldValidation("app", "1.0", null, null).isEmpty())
    assertEquals("typed", repositoryValueToPreserveOnNamespaceChange(true, "typed", "selected"))
    assertNull(repositoryValueToPreserveOnNamespaceChange(true, "", "selected"))
    assertEquals("selected", repositoryValueToPreserveOnNamespaceChange(false, "typed", "selected"))
    assertTrue(isPushImageRepositoryEditorEditable(namespacesLoading = false, repositoriesLoading = false))
    assertFalse(isPushImageRepositoryEditorEditable(namespacesLoading = true, repositoriesLoading = false))
  }
}
