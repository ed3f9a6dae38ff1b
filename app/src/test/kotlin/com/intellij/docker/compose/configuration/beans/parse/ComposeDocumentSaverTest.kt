/*
 * Starts the host application once for the class and writes compose files to a temp folder. It
 * then changes their documents in memory so that disk and document differ, and checks which save
 * routine writes them out. The PER_CLASS lifecycle lets the @BeforeAll and @AfterAll methods be
 * instance methods that share the application field.
 */
package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.host.HostApplication
import com.intellij.host.HostFileSystem
import com.intellij.host.Launcher
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.Disposer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ComposeDocumentSaverTest {
  /**
   * Created when the instance is built and deleted in stop, after the application is disposed.
   */
  private val folder: Path = Files.createTempDirectory("compose")
  private lateinit var application: HostApplication

  @BeforeAll
  fun start() {
    application = Launcher.load()
  }

  @AfterAll
  fun stop() {
    Disposer.dispose(application)
    folder.toFile().deleteRecursively()
  }

  /**
   * The file is written to disk first so that a document can be found for it. The document text is
   * then changed without saving, with the file's name in the service key so the two files can be
   * told apart.
   */
  private fun edit(name: String): Path = folder.resolve(name).also {
    Files.writeString(it, "services: {}\n")
    FileDocumentManager.getInstance().getDocument(HostFileSystem.findFile(it)!!)!!.setText("services:\n  $name: {}\n")
  }

  @Test
  fun `unsaved compose documents are saved before a CLI run`() {
    val compose = edit("compose.yaml")
    val other = edit("other.yaml")
    // Only the listed file is saved, and other.yaml keeps its disk text.
    DockerComposeConfigurationParserUtil.saveDockerComposeFiles(listOf(compose.toString()))
    assertEquals(listOf("services:\n  compose.yaml: {}\n", "services: {}\n"), listOf(compose, other).map(Files::readString))
    // Inside a write action off the event thread nothing is saved; on the event thread every document is saved at once.
    WriteAction.run { DockerComposeDocumentSaver.saveAllDocumentsAsIsBlocking() }
    assertEquals("services: {}\n", Files.readString(other))
    // invokeAndWait blocks until the save on the event thread has finished, so the read that
    // follows sees the new text.
    SwingUtilities.invokeAndWait { DockerComposeDocumentSaver.saveAllDocumentsAsIsBlocking() }
    assertEquals("services:\n  other.yaml: {}\n", Files.readString(other))
  }
}
