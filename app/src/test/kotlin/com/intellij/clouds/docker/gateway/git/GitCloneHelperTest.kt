/*
 * Checks cloning a git repository into a Docker volume through a helper container on a
 * StandInDockerEngine, both from a local bare repository and from an HTTP server that wants Basic
 * auth, and the wizard flow that builds a dev container from such a clone. start brings up the
 * engine, the launcher, a registered server and a connected agent, builds the image
 * git-helper:test and names it in a system property, and starts an ssh-agent holding one key whose
 * socket the SSH service is told to use; stop undoes these. clone runs
 * gitCloneUsingHelperContainer with printer in the coroutine context, so the clone's messages land
 * in printed for the assertions.
 */
package com.intellij.clouds.docker.gateway.git

import com.intellij.clouds.docker.gateway.Wizard
import com.intellij.clouds.docker.gateway.ui.stages.setup.GitUrlsComponent
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.gitData
import com.intellij.docker.agent.devcontainers.workspacePath
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.utils.getDockerServers
import com.intellij.host.HostApplication
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.connectedAgent
import com.intellij.host.docker.docker
import com.intellij.host.waitFor
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.ssh.SshConnectionService
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.swing.JPasswordField
import javax.swing.JTextField
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** Sources cloned into a new volume through a helper container of the stand-in engine: the machine's git runs there through the remote agent. */
@Timeout(120)
class GitCloneHelperTest {
  @TempDir
  lateinit var folder: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var server: RemoteServer<DockerCloudConfiguration>
  private lateinit var agent: DockerAgent
  private lateinit var sshAgent: Process
  private val printed = CopyOnWriteArrayList<String>()
  /**
   * Collects messages of all four kinds into one list; the tests only search its text.
   */
  private val printer = object : DockerMessagesPrinter {
    override fun printInfo(info: String) { printed += info }
    override fun printWarning(warning: String) { printed += warning }
    override fun printError(error: String) { printed += error }
    override fun printSuccess(success: String) { printed += success }
  }

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    server = engine.addServer()
    agent = engine.connectedAgent()
    engine.docker("pull", "alpine")
    val helper = folder.resolve("helper").createDirectories()
    // The image's PATH starts with this JDK's bin directory, followed by the system directories.
    helper.resolve("Dockerfile").writeText("FROM alpine\nENV PATH=${Path.of(System.getProperty("java.home"), "bin")}:/usr/bin:/bin\n")
    agent.dockerClient.buildImageCmd(helper.toFile()).withTags(setOf("git-helper:test")).start().awaitImageId()
    // Names the image built above as the clone helper; stop clears it again.
    System.setProperty("devcontainers.git.clone.helper", "git-helper:test")
    // A clone of a URL other than http(s) forwards this machine's SSH agent: one with a key.
    val socket = folder.resolve("agent.sock")
    // -D keeps the agent in the foreground so destroy in stop ends it; -a binds it to a socket
    // inside the temp folder.
    sshAgent = ProcessBuilder("ssh-agent", "-D", "-a", socket.toString()).redirectErrorStream(true).start()
    // The socket file appears only once the agent is bound; ssh-add below needs it.
    while (!Files.exists(socket)) Thread.sleep(50)
    // -q and -N keep ssh-keygen from asking anything; the key is written as id and id.pub in
    // folder.
    run(folder, "ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", "id")
    run(folder, "env", "SSH_AUTH_SOCK=$socket", "ssh-add", "id")
    SshConnectionService.instance.overrideSshAuthSock(socket.toString())
  }

  @AfterEach
  fun stop() {
    TestDialogManager.setTestDialogHandler(null)
    System.clearProperty("devcontainers.git.clone.helper")
    System.clearProperty("devcontainers.native.mode")
    sshAgent.destroy()
    agent.disconnect()
    application.dispose()
    engine.close()
  }

  private fun run(directory: Path, vararg command: String) {
    val process = ProcessBuilder(*command).directory(directory.toFile()).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    // The output is read to its end before waitFor so a full pipe cannot block the process, and it
    // becomes the failure message.
    assertTrue(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0, output)
  }

  private fun clone(url: String, branch: String) = runBlocking {
    // withContext works here because printer is itself a coroutine context element, which the
    // clone code can reach from its context.
    withContext(printer) { agent.gitCloneUsingHelperContainer(server, "sources", null, DevcontainerBuildStrategy.GitData(url, branch, null)) }
  }

  /**
   * One name per line, so an empty result means no volume is left.
   */
  private fun volumes() = engine.docker("volume", "ls", "-q")

  /** A local bare repository whose branch `feature` holds its own README and a devcontainer.json; its `file://` URL. */
  private fun repository(): String {
    // main holds README text main and feature changes it to feature, so the cloned README tells
    // which branch arrived.
    val work = folder.resolve("work").createDirectories()
    work.resolve("README.md").writeText("main")
    run(work, "git", "init", "-q", "-b", "main")
    run(work, "git", "add", ".")
    // The identity is given with -c so the commit needs no global git config.
    run(work, "git", "-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-m", "main")
    run(work, "git", "checkout", "-q", "-b", "feature")
    work.resolve("README.md").writeText("feature")
    // The stand-in engine runs a container's processes on this machine: the project opened in it needs this JDK.
    val java = Path.of(System.getProperty("java.home"), "bin")
    work.resolve(".devcontainer").createDirectories().resolve("devcontainer.json").writeText("""{ "image": "alpine", "containerEnv": { "PATH": "$java:/usr/bin:/bin" } }""")
    run(work, "git", "add", ".")
    run(work, "git", "-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-m", "feature")
    run(folder, "git", "clone", "-q", "--bare", "work", "repo.git")
    return "file://${folder.resolve("repo.git")}"
  }

  @Test
  fun `a branch of a local repository is cloned into the volume, and a bad URL leaves no volume and says why`() {
    val volume = clone(repository(), "feature")
    assertEquals("sources", volume.volume.name)
    // The mountpoint is read as a path on this machine and its files are read directly.
    val sources = Path.of(engine.docker("volume", "inspect", "-f", "{{.Mountpoint}}", "sources"))
    assertEquals("feature", sources.resolve("README.md").readText())
    assertTrue(Files.isDirectory(sources.resolve(".git")))

    // Removed so the failing clone below starts from no volumes, which the empty volumes() check
    // relies on.
    engine.docker("volume", "rm", "sources")
    // With no display the Retry/Cancel question is answered Cancel.
    assertThrows<IllegalStateException> { clone("file://${folder.resolve("missing.git")}", "main") }
    // A failed clone must leave no half-made volume.
    assertEquals("", volumes())
    assertTrue(printed.any { "does not appear to be a git repository" in it }, printed.toString())
  }

  @Test
  fun `git's username and password prompts on the terminal are answered from the login dialog`() {
    val authorizations = CopyOnWriteArrayList<String>()
    val http = basicAuthServer(authorizations)
    // The handler walks the dialog's component tree level by level, fills its plain text field and
    // its password field, and presses OK.
    TestDialogManager.setTestDialogHandler { dialog ->
      val fields = generateSequence(listOf(dialog.contentPane as java.awt.Component)) { level ->
        level.flatMap { (it as? java.awt.Container)?.components?.toList() ?: emptyList() }.ifEmpty { null }
      }.flatten().filterIsInstance<JTextField>().toList()
      // JPasswordField is a JTextField too, so the user field is the one that is not a password
      // field.
      fields.single { it !is JPasswordField }.text = "dev"
      fields.single { it is JPasswordField }.text = "secret"
      dialog.okAction.actionPerformed(null)
    }
    try {
      // The clone still fails, as the server answers 404 after the credentials; the recorded
      // header is what counts.
      assertThrows<IllegalStateException> { clone("http://127.0.0.1:${http.address.port}/repo.git", "main") }
    }
    finally {
      // Stopped in finally so the server goes away even when the assertion fails.
      http.stop(0)
    }
    assertEquals(listOf("Basic " + Base64.getEncoder().encodeToString("dev:secret".toByteArray())), authorizations)
    assertEquals("", volumes())
  }

  @Test
  fun `the wizard builds a dev container from a branch of a repository cloned into a volume on the default connection it registers, and opens its workspace as a project`() {
    val url = repository()
    System.setProperty("devcontainers.native.mode", "true")
    // With the registered server removed there is no connection, so the wizard has to offer and
    // register its default one.
    RemoteServersManager.getInstance().removeServer(server)
    val wizard = Wizard()
    // With none configured, the default connection is offered and registered; pointed at the engine here, not at its socket.
    val default = getDockerServers().single()
    assertEquals(listOf("Docker", default), listOf(default.name, wizard.find(ComboBox::class.java) { it.model.size == 1 }.selectedItem))
    // Points the registered default at the engine so the build runs there.
    default.configuration.apiUrl = engine.url
    val field = wizard.find(GitUrlsComponent::class.java)
    wizard.onEdt { field.text = url }
    // The OK icon is the sign that url's branches were listed; the next step needs the branch
    // combo filled.
    waitFor("the branches listed", 20_000) { field.icon == AllIcons.General.InspectionsOK }
    // The branch combo is told from the connection combo by its two entries, main and feature.
    wizard.onEdt { wizard.find(ComboBox::class.java) { it.model.size == 2 }.selectedItem = "feature" }
    wizard.click("Next")
    waitFor("the workspace opened as a project", 90_000) { ProjectManager.getInstance().openProjects.isNotEmpty() }

    // The one container that is a dev container is the one the wizard built.
    val devcontainer = runBlocking { agent.obtainContainers().getOrNull()!!.mapNotNull { Devcontainer.asDevcontainer(it) }.single() }
    assertEquals("feature", engine.docker("exec", devcontainer.containerId, "cat", "${devcontainer.workspacePath}/README.md"))
    // The container's git data keeps the URL, the branch and the path of the config it was built
    // from.
    assertEquals(listOf(url, "feature", ".devcontainer/devcontainer.json"), devcontainer.gitData!!.let { listOf(it.url, it.branch, it.modelPath) })
    val opened = (ProjectManager.getInstance().openProjects.single() as HostProject).folder.toString()
    assertTrue(opened.endsWith(devcontainer.workspacePath), opened)
    wizard.close()
  }
}
