/*
 * Runs the New Dev Container action end to end against a LocalRegistry that serves one template
 * artifact, and answers the template chooser dialog through TestDialogManager. The companion
 * starts the registry once for the class and pushes a tar built in memory. That tar holds a
 * template with two options and three files that use templateOption placeholders. The companion
 * then points the devcontainers.oci.registry.url property at the registry. The test's handler
 * fills in the dialog and presses OK, and the assertions then read back the folder that was
 * written. Teardown clears the property and the dialog handler before closing the registry.
 */
package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.templates.DevcontainerTemplateChooserDialog
import com.intellij.host.Launcher
import com.intellij.host.docker.LocalRegistry
import com.intellij.openapi.ui.TestDialogManager
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** A dev container from a template that a local registry (Debian's docker-registry) serves, through the New Dev Container action. */
@Timeout(60)
class NewDevcontainerFromTemplateTest {
  companion object {
    /**
     * Shared by every test in the class; set once in startRegistry before any test runs.
     */
    private lateinit var registry: LocalRegistry

    @JvmStatic
    @BeforeAll
    fun startRegistry() {
      registry = LocalRegistry()
      // Only tag 1 is pushed, so the dialog's first lookup, of tag nope, has nothing to find.
      registry.push("devcontainers/templates/python", "1", tar(
        "devcontainer-template.json" to """{"id": "python", "publisher": "Community", "options": {
          "imageVariant": {"type": "string", "description": "Python version", "proposals": ["3.12", "3.11"], "default": "3.12"},
          "installTools": {"type": "boolean", "description": "Install tools", "default": "true"}}}""",
        ".devcontainer/devcontainer.json" to """{"image": "python:${'$'}{templateOption:imageVariant}", "features": {"tools": "${'$'}{templateOption:installTools}"}}""",
        ".devcontainer/docker-compose.yml" to "services:\n  app:\n    volumes:\n      - ../..:/workspaces\n    command: sleep",
        ".devcontainer/scripts/lib/setup.sh" to "echo ${'$'}{templateOption:imageVariant}",
      ), "{}".toByteArray(), "application/vnd.devcontainers", "application/vnd.devcontainers.layer.v1+tar")
      // Sends template downloads to the local registry over HTTP. stopRegistry clears it again so
      // later classes in the same JVM do not inherit it.
      System.setProperty("devcontainers.oci.registry.url", "http://${registry.host}")
    }

    @JvmStatic
    @AfterAll
    fun stopRegistry() {
      System.clearProperty("devcontainers.oci.registry.url")
      // Removes the handler the test installed, so later dialogs in the same JVM are not answered
      // by it.
      TestDialogManager.setTestDialogHandler(null)
      registry.close()
    }

    /**
     * Builds an uncompressed tar in memory with one entry per pair, each text encoded as UTF-8.
     */
    private fun tar(vararg files: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
      TarArchiveOutputStream(bytes).use { tar ->
        for ((name, text) in files) {
          // The size must be set before writing and must equal the byte count, not the character
          // count; otherwise the tar stream rejects the write or the close.
          tar.putArchiveEntry(TarArchiveEntry(name).apply { size = text.toByteArray().size.toLong() })
          tar.write(text.toByteArray())
          // Closing the entry pads it to the tar block size before the next one begins.
          tar.closeArchiveEntry()
        }
      }
    }.toByteArray()
  }

  @Test
  fun `a template's files alone are written with the options chosen, relative volumes commented out and the IDE customization added`() {
    val project = Files.createTempDirectory("project")
    val target = project.resolve("dev")
    // Assigned inside the handler, which runs while the action shows the dialog, and checked after
    // perform returns.
    var optionIds = emptyList<String?>()
    TestDialogManager.setTestDialogHandler { dialog ->
      dialog as DevcontainerTemplateChooserDialog
      // Tag nope was never pushed, so loadTemplate must report false.
      dialog.templateField.text = "ghcr.io/devcontainers/templates/python:nope"
      assertFalse(dialog.loadTemplate())
      dialog.templateField.text = "ghcr.io/devcontainers/templates/python:1"
      // Loads the valid reference, which gives one option editor per template option in the
      // template's order.
      dialog.loadButton.doClick()
      optionIds = dialog.optionEditors.map { it.getOptionId() }
      // 3.11 replaces the default 3.12 and the unchecked box gives false, so the checks below can
      // tell chosen values from defaults.
      dialog.optionEditors[0].optionCombo.selectedItem = "3.11"
      dialog.optionEditors[1].optionCheckbox.isSelected = false
      dialog.locationField.text = target.toString()
      // OK ends the dialog and lets the action write the filled template into the location given.
      dialog.okAction.actionPerformed(null)
    }
    assertTrue(Launcher.perform(Launcher.load(), project, "Devcontainer.NewDevcontainer", Path.of(".")))
    assertEquals(listOf("imageVariant", "installTools"), optionIds)
    val json = Files.readString(target.resolve("devcontainer.json"))
    // Both placeholders hold the chosen values, not the defaults; the JSON is printed if the check
    // fails.
    assertTrue(json.contains("\"python:3.11\"") && json.contains("\"false\""), json)
    // The written JSON gains a backend customization that the template did not contain.
    assertTrue(json.contains("\"backend\" : \"PyCharm\""), json)
    // The volume with the relative ../.. path is commented out together with its key; the other
    // lines stay as they were.
    assertEquals("services:\n  app:\n#    volumes:\n#      - ../..:/workspaces\n    command: sleep", Files.readString(target.resolve("docker-compose.yml")))
    // Placeholders are filled in nested files too, and the .devcontainer prefix of the template's
    // paths is dropped under the target folder.
    assertEquals("echo 3.11", Files.readString(target.resolve("scripts/lib/setup.sh")))
    // The folder holds the filled template alone, not the downloaded one.
    assertEquals(listOf("devcontainer.json", "docker-compose.yml", "scripts"), target.listDirectoryEntries().map { it.name }.sorted())
  }
}
