/*
 * Creates the volume jb_devcontainers_shared_volume on a StandInDockerEngine, writes two
 * product-info.json files into subfolders of its mountpoint, and shows
 * DevcontainerManageBackendsDialog for a project opened in a temp folder. The TestDialogManager
 * handler waits up to 60 seconds for both checkboxes, records their labels, ticks the box of the
 * second product, and presses OK; the test then expects that product's folder deleted and the
 * other kept. Each test instance starts its own engine and application, and stop closes both.
 */
package com.intellij.clouds.docker.gateway.ui

import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.openapi.ui.TestDialogManager
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JCheckBox
import javax.swing.SwingUtilities
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The dialog of the backends downloaded into the shared volume of a Docker connection, on the stand-in engine, shown headless. */
@Timeout(120)
class DevcontainerManageBackendsDialogTest {
  /**
   * The field initialisers start the engine and load the application for each test instance.
   */
  private val engine = StandInDockerEngine().start()
  private val application: HostApplication = Launcher.load()

  @AfterEach
  fun stop() {
    TestDialogManager.setTestDialogHandler(null)
    application.dispose()
    engine.close()
  }

  private fun boxes(component: Container): List<JCheckBox> =
    component.components.flatMap { if (it is JCheckBox) listOf(it) else if (it is Container) boxes(it) else emptyList() }

  @Test
  fun `the dialog lists the downloaded backends and deletes the chosen one`(@TempDir folder: Path) {
    engine.addServer()
    engine.docker("volume", "create", "jb_devcontainers_shared_volume")
    // The mountpoint is a path on this machine, so the files are written to it directly.
    val volume = Path.of(engine.docker("volume", "inspect", "-f", "{{.Mountpoint}}", "jb_devcontainers_shared_volume"))
    for ((dir, name) in listOf("idea" to "IntelliJ IDEA", "pycharm" to "PyCharm")) {
      Files.writeString(Files.createDirectories(volume.resolve(dir)).resolve("product-info.json"),
                        """{"name":"$name","version":"2025.1","buildNumber":"251.2","launch":[{"os":"Linux","arch":"amd64"}],"productCode":"X"}""")
    }
    val project = application.openProject(folder)
    var texts = emptyList<String>()
    TestDialogManager.setTestDialogHandler { dialog ->
      val deadline = System.currentTimeMillis() + 60_000
      // The boxes can appear after the dialog opens, so the handler polls for both; after 60
      // seconds it goes on with what is there.
      while (boxes(dialog.contentPane).size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(100)
      texts = boxes(dialog.contentPane).map { it.text }
      boxes(dialog.contentPane).single { it.text.startsWith("PyCharm") }.isSelected = true
      dialog.okAction.actionPerformed(null)
    }
    // show runs on the event dispatch thread and calls the handler; invokeAndWait returns only
    // after it is done, so the files can be checked at once.
    SwingUtilities.invokeAndWait { DevcontainerManageBackendsDialog(project).show() }
    assertEquals(listOf("IntelliJ IDEA 2025.1 (251.2) (Linux/amd64)", "PyCharm 2025.1 (251.2) (Linux/amd64)"), texts)
    // Only the chosen backend's folder is removed.
    assertFalse(Files.exists(volume.resolve("pycharm")))
    assertTrue(Files.exists(volume.resolve("idea/product-info.json")))
  }
}
