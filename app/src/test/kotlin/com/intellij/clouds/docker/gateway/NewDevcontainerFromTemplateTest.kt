package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.templates.DevcontainerTemplateChooserDialog
import com.intellij.host.Launcher
import com.intellij.openapi.ui.TestDialogManager
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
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
    private val folder: Path = Files.createTempDirectory("template-registry")
    private val host = "127.0.0.1:${ServerSocket(0).use { it.localPort }}"
    private lateinit var registry: Process
    private val http = HttpClient.newHttpClient()

    @JvmStatic
    @BeforeAll
    fun startRegistry() {
      Files.writeString(folder.resolve("config.yml"), """
        version: 0.1
        storage:
          filesystem:
            rootdirectory: $folder/data
        http:
          addr: $host
      """.trimIndent())
      registry = ProcessBuilder("/usr/bin/docker-registry", "serve", "$folder/config.yml").redirectErrorStream(true)
        .redirectOutput(folder.resolve("registry.log").toFile()).start()
      val deadline = System.currentTimeMillis() + 20_000
      while (runCatching { request("GET", "/v2/", null) }.getOrNull()?.statusCode() != 200) {
        check(System.currentTimeMillis() < deadline && registry.isAlive) { "the registry did not start" }
        Thread.sleep(100)
      }
      push("devcontainers/templates/python", "1", tar(
        "devcontainer-template.json" to """{"id": "python", "publisher": "Community", "options": {
          "imageVariant": {"type": "string", "description": "Python version", "proposals": ["3.12", "3.11"], "default": "3.12"},
          "installTools": {"type": "boolean", "description": "Install tools", "default": "true"}}}""",
        ".devcontainer/devcontainer.json" to """{"image": "python:${'$'}{templateOption:imageVariant}", "features": {"tools": "${'$'}{templateOption:installTools}"}}""",
        ".devcontainer/docker-compose.yml" to "services:\n  app:\n    volumes:\n      - ../..:/workspaces\n    command: sleep",
        ".devcontainer/scripts/lib/setup.sh" to "echo ${'$'}{templateOption:imageVariant}",
      ))
      System.setProperty("devcontainers.oci.registry.url", "http://$host")
    }

    @JvmStatic
    @AfterAll
    fun stopRegistry() {
      System.clearProperty("devcontainers.oci.registry.url")
      TestDialogManager.setTestDialogHandler(null)
      registry.destroy()
      registry.waitFor(10, TimeUnit.SECONDS)
    }

    private fun request(method: String, path: String, body: ByteArray?, contentType: String = "application/octet-stream"): HttpResponse<String> =
      http.send(HttpRequest.newBuilder(URI(if (path.startsWith("http")) path else "http://$host$path"))
                  .method(method, body?.let { HttpRequest.BodyPublishers.ofByteArray(it) } ?: HttpRequest.BodyPublishers.noBody())
                  .header("Content-Type", contentType).build(), HttpResponse.BodyHandlers.ofString())

    private fun sha256(bytes: ByteArray) = "sha256:" + MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun tar(vararg files: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
      TarArchiveOutputStream(bytes).use { tar ->
        for ((name, text) in files) {
          tar.putArchiveEntry(TarArchiveEntry(name).apply { size = text.toByteArray().size.toLong() })
          tar.write(text.toByteArray())
          tar.closeArchiveEntry()
        }
      }
    }.toByteArray()

    /** Pushes an OCI artifact of one layer the way a client pushes it: each blob through an upload, then the manifest. */
    private fun push(name: String, tag: String, layer: ByteArray) {
      val config = "{}".toByteArray()
      for (blob in listOf(config, layer)) {
        val location = request("POST", "/v2/$name/blobs/uploads/", null).headers().firstValue("Location").get()
        val put = request("PUT", location + (if ('?' in location) "&" else "?") + "digest=" + sha256(blob), blob)
        assertEquals(201, put.statusCode(), put.body())
      }
      val manifest = """{"schemaVersion":2,"mediaType":"application/vnd.oci.image.manifest.v1+json",
        "config":{"mediaType":"application/vnd.devcontainers","digest":"${sha256(config)}","size":${config.size}},
        "layers":[{"mediaType":"application/vnd.devcontainers.layer.v1+tar","digest":"${sha256(layer)}","size":${layer.size}}]}"""
      val put = request("PUT", "/v2/$name/manifests/$tag", manifest.toByteArray(), contentType = "application/vnd.oci.image.manifest.v1+json")
      assertEquals(201, put.statusCode(), put.body())
    }
  }

  @Test
  fun `a template's files are written with the options chosen, relative volumes commented out and the IDE customization added`() {
    val project = Files.createTempDirectory("project")
    val target = project.resolve("dev")
    var optionIds = emptyList<String?>()
    TestDialogManager.setTestDialogHandler { dialog ->
      dialog as DevcontainerTemplateChooserDialog
      dialog.templateField.text = "ghcr.io/devcontainers/templates/python:nope"
      assertFalse(dialog.loadTemplate())
      dialog.templateField.text = "ghcr.io/devcontainers/templates/python:1"
      dialog.loadButton.doClick()
      optionIds = dialog.optionEditors.map { it.getOptionId() }
      dialog.optionEditors[0].optionCombo.selectedItem = "3.11"
      dialog.optionEditors[1].optionCheckbox.isSelected = false
      dialog.locationField.text = target.toString()
      dialog.okAction.actionPerformed(null)
    }
    assertTrue(Launcher.perform(Launcher.load(), project, "Devcontainer.NewDevcontainer", Path.of(".")))
    assertEquals(listOf("imageVariant", "installTools"), optionIds)
    val json = Files.readString(target.resolve("devcontainer.json"))
    assertTrue(json.contains("\"python:3.11\"") && json.contains("\"false\""), json)
    assertTrue(json.contains("\"backend\" : \"PyCharm\""), json)
    assertEquals("services:\n  app:\n#    volumes:\n#      - ../..:/workspaces\n    command: sleep", Files.readString(target.resolve("docker-compose.yml")))
    assertEquals("echo 3.11", Files.readString(target.resolve("scripts/lib/setup.sh")))
  }
}
