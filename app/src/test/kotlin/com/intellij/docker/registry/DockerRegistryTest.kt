/*
 * Exercises registries configured in the IDE against a LocalRegistry that requires the user "dev"
 * with the password "secret": searching repositories and tags, the Services view tree, keeping a
 * registry across application runs, merging credentials with a Docker configuration file, the
 * settings page's connection test and the push dialog's helpers. The companion loads the
 * application once and pushes three images into two repositories before any test; `configuration`
 * builds a fresh registry entry each time. Tests that add registries remove them in `finally`, so
 * each test starts with an empty registry list.
 */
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
import com.intellij.host.docker.LocalRegistry
import com.intellij.host.waitFor
import com.intellij.execution.services.ServiceViewManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TestDialogManager
import java.awt.Component
import java.awt.Container
import javax.swing.JComboBox
import javax.swing.JTextField
import java.nio.file.Files
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.flow.toList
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
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import org.junit.jupiter.api.Timeout

/** Registries as the IDE configures them, against a real distribution registry (Debian's docker-registry) with password auth on a loopback port. */
@Timeout(60)
class DockerRegistryTest {
  companion object {
    private lateinit var localRegistry: LocalRegistry
    /**
     * A getter, so the host is read from the running registry on each use.
     */
    private val host get() = localRegistry.host
    private lateinit var application: HostApplication

    @JvmStatic
    @BeforeAll
    fun startRegistry() {
      // The application is loaded before the registry starts and serves every test of the class.
      application = Launcher.load()
      // Pushes team/app at 1.0 and 2.0 and tools at 1, giving the repositories team/app and tools.
      localRegistry = LocalRegistry("dev" to "secret")
      push("team/app", "1.0")
      push("team/app", "2.0")
      push("tools", "1")
    }

    @JvmStatic
    @AfterAll
    fun stopRegistry() = localRegistry.close()

    /** An image of one layer. */
    private fun push(name: String, tag: String) = localRegistry.push(name, tag, "$name:$tag".toByteArray(),
      """{"architecture":"amd64","os":"linux","rootfs":{"type":"layers","diff_ids":[]}}""".toByteArray(),
      "application/vnd.oci.image.config.v1+json", "application/vnd.oci.image.layer.v1.tar")

    /**
     * The default password is the correct one; each call returns a new object, so a test can
     * change its fields without affecting the others.
     */
    private fun configuration(password: String = "secret", useCredentialHelper: Boolean = false) = DockerRegistryConfiguration().apply {
      name = "local"
      registryProviderId = "DockerRegistry"
      address = "http://$host"
      username = "dev"
      passwordSafe = password
      isUseCredentialHelper = useCredentialHelper
    }
  }

  /**
   * Read on every use; `single` fails unless exactly one provider is a DockerV2RegistryProvider.
   */
  private val provider get() = DockerRegistryProvider.EP_NAME.extensionList.single { it is DockerV2RegistryProvider }

  @Test
  fun `a push is refused without credentials, and the registry's repositories and tags are found by prefix with them`() {
    // An upload without credentials is refused with 401, so the registry does enforce auth.
    assertEquals(401, localRegistry.request("POST", "/v2/other/blobs/uploads/", null, auth = null).statusCode())
    val registry = configuration()
    DockerRegistryManager.getInstance().addRegistry(registry)
    try {
      fun search(prefix: String) = runBlocking {
        // Each emitted result holds a list of nodes; `getOrThrow` rethrows a failed search, and
        // sorting makes the comparison independent of order.
        provider.repositoryNodes(prefix).toList().flatMap { it.getOrThrow() }.map { it.repository.fullPath }.sorted()
      }
      assertEquals(listOf("$host/team/app"), search("team"))
      // The prefix matches the start of the host, so every repository of the registry matches.
      assertEquals(listOf("$host/team/app", "$host/tools"), search("127.0.0"))
      assertEquals(emptyList<String>(), search("nothing"))
      val app = runBlocking { provider.repositoryNodes("team").toList().single().getOrThrow().single() }
      assertEquals(listOf("$host/team/app:1.0", "$host/team/app:2.0"), runBlocking { app.repository.getTags() }.map { it.fullPath }.sorted())
      val project = application.openProject(Files.createTempDirectory("project"))
      // Walks the registry's tree from its root through the namespace nodes to their repository
      // nodes.
      val repositoryNodes = runBlocking { DockerRegistryProvider.getRegistryRoot(registry)!!.getNamespaceNodes().flatMap { it.getRepositoryNodes() } }
      val tagNodes = repositoryNodes.single { it.repository.fullPath == "$host/team/app" }.getServices(project)
      assertEquals(listOf("$host/team/app:1.0", "$host/team/app:2.0"), tagNodes.map { (it as DockerRegistryTagNode).tag.fullPath }.sorted())
      // The registry's images are also offered by the general image search, next to results from
      // the other sources.
      val completions = runBlocking { DockerImageSearchResultProvider.queryAsFlow("127.0.0").flatMapSuccessfulResults().toList() }
      assertTrue(completions.any { it.lookupText == "$host/tools" }, "the registry's images complete with the others")
    }
    finally {
      DockerRegistryManager.getInstance().removeRegistry(registry)
    }
    // After removal the provider holds no registry nodes.
    assertTrue(provider.allRegistryNodes.isEmpty(), "a removed registry is disconnected")
  }

  @Test
  fun `a registry added and named from the start shows its repositories in the Services view, and its node edits it`() {
    val project = application.openProject(Files.createTempDirectory("project"))
    // The dialog handler reads this `var` on every call, so reassigning it before the edit action
    // changes what the next dialog receives.
    var fields: List<String> = listOf("Docker Registry", "local", "http://$host", "dev", "secret")
    TestDialogManager.setTestDialogHandler { answerRegistryDialog(it, fields) }
    try {
      assertTrue(Launcher.perform(project, "Docker.AddDockerRegistry"))
      waitFor("the registry added") { DockerRegistryManager.getInstance().registries.isNotEmpty() }
      val registry = DockerRegistryManager.getInstance().registries.single()
      val view = ServiceViewManager.getInstance(project)
      // The path is provider, registry name, namespace "team", then repository "app".
      assertTrue(Launcher.services(project, listOf("Docker Registry", "local", "team", "app")), view.render())
      fields = listOf("Docker Registry", "local", "http://$host", "other", "secret")
      assertTrue(Launcher.services(project, listOf("Docker Registry", "local"), "Docker.RemoteServers.EditRegistry"))
      // Polls the registry object fetched earlier, so the edit must update that same object.
      waitFor("the registry edited") { registry.username == "other" }
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
      DockerRegistryManager.getInstance().registries.forEach(DockerRegistryManager.getInstance()::removeRegistry)
    }
  }

  /** Chooses the provider named first in [fields] and fills the name field, then the provider's fields, address, user name and password, with the rest; then OK. */
  private fun answerRegistryDialog(dialog: DialogWrapper, fields: List<String>) {
    // Lists components level by level: each level is the children of the previous level's
    // containers, starting at the content pane and stopping at the first empty level, so text
    // fields come in depth order.
    fun components() = generateSequence(listOf<Component>(dialog.contentPane)) { level -> level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null } }.flatten()
    val providers = components().filterIsInstance<JComboBox<*>>().single()
    providers.selectedItem = (0 until providers.itemCount).map { providers.getItemAt(it) }.single { it.toString() == fields[0] }
    // `zip` stops at the shorter list: extra fields are left as they are and extra texts are
    // dropped.
    components().filterIsInstance<JTextField>().toList().zip(fields.drop(1)).forEach { (field, text) -> field.text = text }
    dialog.okAction.actionPerformed(null)
  }

  @Test
  fun `a registry added in one run shows its repositories in the next, with its password`(@TempDir home: Path) {
    // Both applications loaded below see the same home folder.
    System.setProperty("host.home", home.toString())
    TestDialogManager.setTestDialogHandler { answerRegistryDialog(it, listOf("Docker Registry", "local", "http://$host", "dev", "secret")) }
    try {
      val first = Launcher.load()
      assertTrue(Launcher.perform(first.openProject(Files.createTempDirectory("project")), "Docker.AddDockerRegistry"))
      waitFor("the registry added") { DockerRegistryManager.getInstance().registries.isNotEmpty() }
      // The first application is disposed before the next loads, so the next one can only learn of
      // the registry and its password from what the first one left in the home folder.
      first.dispose()
      val next = Launcher.load()
      val project = next.openProject(Files.createTempDirectory("project"))
      assertTrue(Launcher.services(project, listOf("Docker Registry", "local", "team", "app")), ServiceViewManager.getInstance(project).render())
      next.dispose()
    }
    finally {
      System.clearProperty("host.home")
      TestDialogManager.setTestDialogHandler(null)
      // Makes the class's application current again after the two loads.
      ApplicationManager.setApplication(application)
    }
  }

  @Test
  fun `a wrong registry password is refused with the response's code`() {
    // The correct password must pass without an exception.
    runBlocking { provider.checkCredentials(configuration()) }
    val error = assertThrows(HttpRequestExecutor.RequestException::class.java) {
      runBlocking { provider.checkCredentials(configuration(password = "wrong")) }
    }
    assertTrue(error.message!!.startsWith("Response code: 401 from url: http://$host/v2/"), error.message)
  }

  @Test
  fun `credentials of the Docker configuration file are merged with the configured registries`() {
    // Encodes "hubuser:hubpass" as the file's auth entries expect.
    val encoded = Base64.getEncoder().encodeToString("hubuser:hubpass".toByteArray())
    val configFile = Files.writeString(localRegistry.folder.resolve("config.json"), """{"auths":{"https://index.docker.io/v1/":{"auth":"$encoded"},"ghcr.io":{"auth":"$encoded"}}}""")
    val fromFile = object : DockerAuthProvider {
      val auths = ObjectMapper().readTree(configFile.toFile())["auths"]

      override suspend fun getAuthConfig(host: String): AuthConfig? = auths[host]?.let {
        // Splits at the first colon only, so a password may itself contain colons; a host missing
        // from the file gives null.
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
        // The helper registry's answer is authoritative even though it carries no credentials.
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
      // Every change of the status text is queued, so the test reads the intermediate
      // "Connecting..." and then the final result.
      val statuses = LinkedBlockingQueue<String>()
      lateinit var page: DockerRegistryConfigurable
      // The page is created and the test started on the event dispatch thread, where it is also
      // disposed after the statuses are read.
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
    // A failure shows "Cannot connect: " followed by the exception's message.
    assertTrue(status(configuration(password = "wrong")).startsWith("Cannot connect: Response code: 401 from url: http://$host/v2/"))
  }

  @Test
  fun `the push dialog matches the longest namespace, requires a repository and a tag, and keeps a typed repository`() {
    // Of the namespaces "a" and "a/b", the longer one matching "a/b/c" wins, leaving "c" as the
    // repository.
    assertEquals(PushImageNamespaceMatch("a/b", "c"), findPushImageNamespaceMatch("a/b/c", listOf("a", "a/b")) { it })
    assertNull(findPushImageNamespaceMatch("a/", listOf("a")) { it }, "an empty repository matches nothing")
    // A blank repository and a null tag each give their own message, repository first.
    assertEquals(listOf("Repository is required", "Tag is required"), pushImageRequiredFieldValidation(" ", null, null, null).map { it.message })
    assertTrue(pushImageRequiredFieldValidation("app", "1.0", null, null).isEmpty())
    // A typed value is kept only when the flag is true and the value is not empty; with the flag
    // false the selected value is used.
    assertEquals("typed", repositoryValueToPreserveOnNamespaceChange(true, "typed", "selected"))
    assertNull(repositoryValueToPreserveOnNamespaceChange(true, "", "selected"))
    assertEquals("selected", repositoryValueToPreserveOnNamespaceChange(false, "typed", "selected"))
    // The repository editor is editable only when neither namespaces nor repositories are loading.
    assertTrue(isPushImageRepositoryEditorEditable(namespacesLoading = false, repositoriesLoading = false))
    assertFalse(isPushImageRepositoryEditorEditable(namespacesLoading = true, repositoriesLoading = false))
  }
}
