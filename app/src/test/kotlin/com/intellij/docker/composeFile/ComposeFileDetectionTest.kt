package com.intellij.docker.composeFile

import com.intellij.host.HostApplication
import com.intellij.host.HostFileSystem
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiManager
import org.jetbrains.yaml.psi.YAMLFile
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files
import java.nio.file.Path

private const val WEB_AND_DB = "services:\n  web:\n    build: ./app\n    depends_on: [db]\n  db:\n    image: postgres\n"

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ComposeFileDetectionTest {
  private val folder: Path = Files.createTempDirectory("compose")
  private lateinit var application: HostApplication
  private lateinit var project: HostProject

  @BeforeAll
  fun start() {
    application = Launcher.load()
    project = application.openProject(folder)
  }

  @AfterAll
  fun stop() {
    Disposer.dispose(application)
    folder.toFile().deleteRecursively()
  }

  private fun composeFiles(texts: Map<String, String>): List<String> {
    texts.forEach { (name, text) -> Files.writeString(folder.resolve(name), text) }
    return texts.keys.filter {
      ComposeFileServicesIndex.getInstance().isDockerComposeFile(PsiManager.getInstance(project).findFile(HostFileSystem.findFile(folder.resolve(it))!!) as? YAMLFile)
    }
  }

  @Test
  fun `compose files are known by name or by their top-level keys`() {
    val texts = mapOf("docker-compose.yml" to WEB_AND_DB, "compose.yaml" to "name: demo\n", "docker-compose.override.yml" to "services:\n  web:\n    ports: ['80:80']\n",
                      "stack.yml" to "version: '3'\n$WEB_AND_DB", "plain.yaml" to "a: 1\nb: [x, y]\n",
                      "ci.yml" to "jobs:\n  build: {}\n$WEB_AND_DB", "list.yml" to "services:\n  - web\n")
    assertEquals(listOf("docker-compose.yml", "compose.yaml", "docker-compose.override.yml", "stack.yml"), composeFiles(texts))
  }

  @Test
  fun `without content detection only the standard names are compose files`() {
    val settings = ComposeContentDetectionSettings.getInstance()
    settings.contentDetectionEnabled = false
    try {
      assertEquals(listOf("compose.yml"), composeFiles(mapOf("compose.yml" to WEB_AND_DB, "other.yml" to WEB_AND_DB)))
    }
    finally {
      settings.contentDetectionEnabled = true
    }
  }
}
