/*
 * Starts an engine, registers it as a server, and creates and starts a container that carries a
 * devcontainer id label and a model label forwarding two ports. The test first runs the dashboard
 * action on a plain local folder and expects it to fail. It then opens a project on the routed
 * devcontainer path, waits for the port model to hold both ports, and reads the popup's table row
 * by row. Popups collect in JBPopup.shown, so stop clears that list and then disposes the
 * application and closes the engine.
 */
package com.intellij.clouds.docker.gateway.ui.dashboard

import com.intellij.docker.ijent.DevcontainerPortModel
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.openapi.components.service
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.platform.eel.nioFs.impl.MultiRoutingFileSystemBackend
import com.intellij.util.ui.UIUtil
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JTable
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The dashboard of a project open in a devcontainer on the stand-in engine, through the start. */
@Timeout(120)
class DevcontainerDashboardTest {
  /**
   * Started when the test instance is built, so the engine is already listening before addServer
   * and the docker calls run.
   */
  private val engine = StandInDockerEngine().start()
  private val application: HostApplication = Launcher.load()

  @AfterEach
  fun stop() {
    // Cleared so that the next test's single() sees only the popup that test opened.
    JBPopup.shown.clear()
    application.dispose()
    engine.close()
  }

  @Test
  fun `the dashboard lists the ports the devcontainer's project forwards, and is off outside a devcontainer`(@TempDir folder: Path) {
    engine.addServer()
    // Each ServerSocket(0) is bound to a port the system picks and is closed at once, which makes
    // the two numbers free at that moment but does not hold them.
    val (port, servicePort) = List(2) { ServerSocket(0).use { it.localPort } }
    // The container's PATH puts the bin folder of the test's own Java home first, ahead of
    // /usr/bin and /bin.
    val java = Path.of(System.getProperty("java.home"), "bin")
    engine.docker("pull", "alpine")
    // The id label d1 reappears in the routed project path, and the model forwards one bare port
    // and one "service:port" entry.
    engine.docker("create", "--name", "dev", "-e", "PATH=$java:/usr/bin:/bin", "--label", "com.intellij.devcontainer.id=d1", "--label",
                  """com.intellij.devcontainer.model={"forwardPorts":["$port","db:$servicePort"]}""", "alpine", "sleep", "300")
    engine.docker("start", "dev")
    // Outside a devcontainer the action reports false, and no popup is expected.
    assertFalse(Launcher.perform(application, Files.createDirectories(folder.resolve("local")), "Devcontainer.Dashboard"))

    val project = application.openProject(MultiRoutingFileSystemBackend.route(Path.of("/docker-devcontainer/Stand-in/d1$folder")))
    val deadline = System.currentTimeMillis() + 60_000
    // Polls every 100 ms for up to 60 s; when the deadline passes the loop simply ends, and the
    // assertions below fail instead.
    while (project.service<DevcontainerPortModel>().ports.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertTrue(Launcher.perform(project, "Devcontainer.Dashboard"))
    val table = UIUtil.findComponentOfType(JBPopup.shown.single().content, JTable::class.java)!!
    // Columns are service, port and URL: the bare port has an empty service, "db:N" gives service
    // "db", and each URL is localhost on the same port.
    assertEquals(listOf(listOf("", "$port", "http://localhost:$port"), listOf("db", "$servicePort", "http://localhost:$servicePort")),
                 (0 until table.rowCount).map { row -> (0..2).map { table.getValueAt(row, it) } })
  }
}
