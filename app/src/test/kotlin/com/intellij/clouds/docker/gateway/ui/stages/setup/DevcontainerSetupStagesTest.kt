package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.host.Launcher
import com.intellij.host.waitFor
import com.intellij.icons.AllIcons
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The wizard's first stage: the sources from a git repository (the machine's git, a local bare repository) or a local devcontainer.json. */
@Timeout(60)
class DevcontainerSetupStagesTest {
  private val lifetime = LifetimeDefinition()
  private val folder: Path = Files.createTempDirectory("devcontainer-setup")

  init {
    Launcher.load()
  }

  @AfterEach
  fun stop() {
    lifetime.terminate()
    folder.toFile().deleteRecursively()
  }

  private fun git(vararg args: String, dir: Path = folder) {
    val process = ProcessBuilder("git", *args).directory(dir.toFile()).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor(20, TimeUnit.SECONDS) && process.exitValue() == 0) { output }
  }

  @Test
  fun `the git stage lists the branches of a repository with its head branch chosen, and rejects a bad URL`() {
    val work = Files.createDirectories(folder.resolve("work"))
    git("init", "-q", "-b", "main", dir = work)
    git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "--allow-empty", "-m", "one", dir = work)
    git("branch", "feature", dir = work)
    git("clone", "-q", "--bare", work.toString(), folder.resolve("repo.git").toString())
    val url = "file://${folder.resolve("repo.git")}"

    val component = DevcontainerSetupGitContextComponent(lifetime, null, null)
    SwingUtilities.invokeAndWait { component.gitUrlField.text = url }
    waitFor("the URL checked", 20_000) { component.gitUrlField.icon == AllIcons.General.InspectionsOK }
    assertEquals(listOf("feature", "main"), component.myBranchesComboModel.items)
    assertEquals("main", component.myBranchesComboModel.selected)
    val context = DevcontainerDeployContext.createForUnknownServer()
    runBlocking { component.setupContext(context) }
    assertEquals(Triple(url, "main", null), context.gitData!!.let { Triple(it.url, it.branch, it.modelPath) })

    SwingUtilities.invokeAndWait { component.gitUrlField.text = "file://${folder.resolve("missing.git")}" }
    waitFor("the URL rejected", 20_000) { component.gitUrlField.icon == AllIcons.General.Error }
    assertFalse(component.isValid)
    assertTrue("missing.git" in component.myGitUrlValidator.validationInfo!!.message, component.myGitUrlValidator.validationInfo!!.message)
  }

  @Test
  fun `the local stage refuses a file that is not a devcontainer json and takes one that is, with its sources mounted`() {
    val model = Files.createDirectories(folder.resolve("app/.devcontainer")).resolve("devcontainer.json")
    Files.writeString(model, "{}")
    var valid: Boolean? = null
    val component = DevcontainerSetupLocalContextComponent(lifetime, null) { valid = it }
    fun field(container: Container): TextFieldWithBrowseButton? =
      container.components.firstNotNullOfOrNull { it as? TextFieldWithBrowseButton ?: (it as? Container)?.let(::field) }
    val field = field(component.panel)!!
    val validator = ComponentValidator.getInstance(field).get()
    SwingUtilities.invokeAndWait { field.text = folder.resolve("app/settings.json").toString() }
    assertEquals(false, valid)
    assertTrue("settings.json" in validator.validationInfo!!.message)
    SwingUtilities.invokeAndWait { field.text = model.toString() }
    assertEquals(true, valid)
    val context = DevcontainerDeployContext.createForUnknownServer()
    runBlocking { component.setupContext(context) }
    assertEquals(DevcontainerBuildStrategy.LocalBuildData(model, folder.resolve("app"), true), context.buildFromLocalSources)
  }
}
