/*
 * Checks the settings page of a single Docker connection, which is built and used on the Swing
 * event thread, and the detection of the docker and docker-compose program paths. The page test
 * finds radio buttons and editor panes by walking the component tree, and waits for content that
 * only appears after the page is created. It then changes the selected connection kind and applies
 * it back into the DockerCloudConfiguration. The detection test runs updateBinaryPaths on default
 * configurations and checks when auto-detection stays on, and when a path the user set or a legacy
 * global path takes precedence.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerSettings
import com.intellij.docker.updateBinaryPaths
import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.host.Launcher
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.DefaultButtonModel
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JRadioButton
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The connection settings page of a Docker connection, and the detection of the `docker` program it starts with. */
@Timeout(60)
class DockerConnectionConfigurableTest {
  @BeforeEach
  fun load() {
    Launcher.load()
  }

  /**
   * Depth first: each child is listed if it is an instance of type, followed by its descendants;
   * only JComponent children are searched further.
   */
  private fun <T> JComponent.all(type: Class<T>): List<T> =
    components.flatMap { listOfNotNull(it.takeIf(type::isInstance)?.let(type::cast)) + ((it as? JComponent)?.all(type) ?: emptyList()) }

  private inline fun <reified T> JComponent.all(): List<T> = all(T::class.java)

  /**
   * Runs action on the event thread and blocks until it finishes; an exception thrown there is
   * captured in the Result and rethrown on the calling thread.
   */
  private fun <T> onEdt(action: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
  }

  /**
   * Each check of the condition runs on the event thread, and 40_000 is passed as the host waitFor
   * limit.
   */
  private fun waitFor(what: String, condition: () -> Boolean) = com.intellij.host.waitFor(what, 40_000) { onEdt(condition) }

  @Test
  fun `the page lists the connection kinds and tests the chosen one, showing the docker program's message for a wrong socket`() {
    val configuration = DockerCloudConfiguration().apply {
      customConfiguratorId = "DockerTcpConnectionConfigurator"
      // A TCP configuration pointing at a socket path that does not exist; the connection test's
      // message must mention that path.
      apiUrl = "unix:///nonexistent/docker.sock"
    }
    val page = onEdt { DockerConnectionConfigurable(getDockerTool(), configuration, null) }
    val component = onEdt { page.createComponent() }
    try {
      // The kinds only appear after the component is created, so the test waits until all three
      // buttons are there.
      waitFor("the connection kinds") { component.all<JRadioButton>().size == 3 }
      assertEquals(listOf("Docker on this machine", "TCP socket", "SSH"), onEdt { component.all<JRadioButton>().map { it.text } })
      // The stored TCP configurator selects the second button.
      assertTrue(onEdt { component.all<JRadioButton>()[1].isSelected })
      // the docker program found on the PATH runs against the stored, wrong, socket
      assertTrue(Files.isExecutable(Path.of(configuration.dockerExePath!!)), configuration.dockerExePath)
      // Waits until a pane shows the docker program's message naming the missing socket.
      waitFor("the connection test") { component.all<JEditorPane>().any { "/nonexistent/docker.sock" in it.text } }

      onEdt {
        // A fresh page is unmodified; selecting the first kind makes it modified, and apply writes
        // the default configurator and the default API URL.
        assertFalse(page.isModified())
        component.all<JRadioButton>()[0].isSelected = true
        assertTrue(page.isModified())
        page.apply()
      }
      assertEquals("DockerDefaultConnectionConfigurator", configuration.customConfiguratorId)
      assertEquals(DockerCloudConfiguration.DEFAULT_API_URL, configuration.apiUrl)
      // Clearing the button group leaves no kind selected.
      onEdt { (component.all<JRadioButton>()[0].model as DefaultButtonModel).group.clearSelection() }
      // no kind chosen: nothing to connect with
      assertThrows(RuntimeConfigurationError::class.java) { onEdt { page.apply() } }
    }
    finally {
      // Disposed on the event thread whether or not the checks pass.
      onEdt { page.dispose() }
    }
  }

  @Test
  fun `the docker program is detected on the PATH, and kept where the user set it`() = runBlocking {
    // Detection finds docker on the PATH, turns autoDetectExePaths on, and uses the same path for
    // docker-compose.
    val detected = DockerCloudConfiguration.createDefault().also { it.updateBinaryPaths(false) }
    assertTrue(detected.dockerExePath!!.endsWith("/docker") && detected.autoDetectExePaths == true, detected.dockerExePath)
    assertEquals(detected.dockerExePath, detected.dockerComposeExePath)
    val userSet = DockerCloudConfiguration.createDefault().apply {
      autoDetectExePaths = false
      dockerExePath = "/opt/docker"
    }
    // With autoDetectExePaths false, the path the user set stays /opt/docker.
    userSet.updateBinaryPaths(false)
    assertEquals("/opt/docker", userSet.dockerExePath)
    // a legacy global path other than the detected one turns detection off for a configuration not yet decided
    DockerSettings.getInstance().dockerPath = "/legacy/docker"
    assertEquals(false, DockerCloudConfiguration.createDefault().also { it.updateBinaryPaths(false) }.autoDetectExePaths)
  }
}
