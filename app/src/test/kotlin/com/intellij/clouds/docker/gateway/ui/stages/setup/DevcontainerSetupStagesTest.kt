/*
 * Drives the first stage of the setup wizard. The first test builds a bare git repository from a
 * local work repository with two branches and checks the branch list, the selected head and the
 * Next button, then points the stage at a missing repository and expects a refusal. The second
 * test checks that the local devcontainer.json stage refuses one file and accepts another. A
 * Docker server is registered before the wizard is built, and each test ends by closing the
 * wizard, disposing the application and deleting the temporary folder, in that order.
 */
package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.Wizard
import com.intellij.docker.DockerCloudType
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.waitFor
import com.intellij.icons.AllIcons
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The wizard's first stage, opened through the start: the sources from a git repository (the machine's git, a local bare repository) or a local devcontainer.json. */
@Timeout(60)
class DevcontainerSetupStagesTest {
  /**
   * One temporary folder per test instance, removed recursively in stop.
   */
  private val folder: Path = Files.createTempDirectory("devcontainer-setup")
  private val application: HostApplication = Launcher.load()
  private val wizard: Wizard

  init {
    // A Docker connection to build on; nothing connects to it before Next.
    RemoteServersManager.getInstance().addServer(RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Local"))
    // Built after the server is added in the lines above.
    wizard = Wizard()
  }

  @AfterEach
  fun stop() {
    wizard.close()
    application.dispose()
    folder.toFile().deleteRecursively()
  }

  /**
   * Merges stderr into stdout and reads all of it before waiting, so the log can be shown when git
   * runs past 20 s or exits with a nonzero code.
   */
  private fun git(vararg args: String, dir: Path = folder) {
    val process = ProcessBuilder("git", *args).directory(dir.toFile()).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor(20, TimeUnit.SECONDS) && process.exitValue() == 0) { output }
  }

  @Test
  fun `the git stage lists the branches of a repository with its head branch chosen, and rejects a URL git cannot read, Next disabled`() {
    val work = Files.createDirectories(folder.resolve("work"))
    // The identity is passed with -c on the commit, so the commit does not rely on a git identity
    // set up on the machine.
    git("init", "-q", "-b", "main", dir = work)
    git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "--allow-empty", "-m", "one", dir = work)
    git("branch", "feature", dir = work)
    // The bare clone carries both branches, with main as its head, which is what the stage is
    // expected to list and select.
    git("clone", "-q", "--bare", work.toString(), folder.resolve("repo.git").toString())

    val url = wizard.find(GitUrlsComponent::class.java)
    // The text is set on the event thread, and the URL is checked asynchronously, so the test
    // polls for the OK icon rather than asserting at once.
    wizard.onEdt { url.text = "file://${folder.resolve("repo.git")}" }
    waitFor("the URL checked", 20_000) { url.icon == AllIcons.General.InspectionsOK }
    // Picks out the combo box whose model holds exactly two items, the branch list.
    @Suppress("UNCHECKED_CAST") val branches = wizard.find(ComboBox::class.java) { it.model.size == 2 } as ComboBox<String>
    // The branches are expected in alphabetical order rather than in the order they were created.
    assertEquals(listOf("feature", "main"), (0 until 2).map { branches.model.getElementAt(it) })
    assertEquals("main", branches.selectedItem)
    assertTrue(wizard.isNextEnabled)

    // The URL points at a path that does not exist, so git cannot read it.
    wizard.onEdt { url.text = "file://${folder.resolve("missing.git")}" }
    waitFor("the URL rejected, Next disabled", 20_000) { url.icon == AllIcons.General.Error && !wizard.isNextEnabled }
    // The validator's message must name the rejected path.
    val reason = ComponentValidator.getInstance(url).get().validationInfo!!.message
    assertTrue("missing.git" in reason, reason)
  }

  @Test
  fun `the local stage refuses a file that is not a devcontainer json, Next disabled, and takes one that is`() {
    // Only the file written here, named devcontainer.json, is meant to be accepted; settings.json
    // is never created.
    val model = Files.createDirectories(folder.resolve("app/.devcontainer")).resolve("devcontainer.json")
    Files.writeString(model, "{}")
    wizard.click("Local devcontainer.json")
    val field = wizard.find(TextFieldWithBrowseButton::class.java)
    // No wait follows, so this stage's check has already run when onEdt returns.
    wizard.onEdt { field.text = folder.resolve("app/settings.json").toString() }
    assertFalse(wizard.isNextEnabled)
    assertTrue("settings.json" in ComponentValidator.getInstance(field).get().validationInfo!!.message)
    wizard.onEdt { field.text = model.toString() }
    assertTrue(wizard.isNextEnabled)
  }
}
