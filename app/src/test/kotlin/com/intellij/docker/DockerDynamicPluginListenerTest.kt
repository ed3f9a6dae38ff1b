/*
 * Loads the host, opens a project and publishes pluginLoaded for a descriptor with id "Docker"
 * three times through the application's message bus. It then counts the Docker servers after each
 * call: none without the community platform prefix, one connected server once the prefix is
 * "Idea", and none again after the user removes that server. The prefix is cleared and the
 * application disposed in finally.
 */
package com.intellij.docker

import com.intellij.host.Launcher
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.extensions.PluginId
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The Docker plugin installed while the IDE runs: the host publishes pluginLoaded, and the registered listener hears it. */
@Timeout(60)
class DockerDynamicPluginListenerTest {
  private val docker = object : IdeaPluginDescriptor {
    override val pluginId = PluginId.getId("Docker")
    override val isEnabled = true
  }

  @Test
  fun `installed in the community edition, the plugin adds a connection the first time only`(@TempDir folder: Path) {
    val application = Launcher.load()
    try {
      application.openProject(folder)
      // A sync publisher delivers each call to the subscribers before it returns, so the counts
      // can be checked right after.
      val installed = application.messageBus.syncPublisher(DynamicPluginListener.TOPIC)
      fun servers() = RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance())
      installed.pluginLoaded(docker)
      assertEquals(0, servers().size, "not the community edition")
      // The "Idea" prefix is what the next call is expected to treat as the community edition.
      System.setProperty("idea.platform.prefix", "Idea")
      installed.pluginLoaded(docker)
      assertTrue(servers().single().configuration.connected)
      RemoteServersManager.getInstance().removeServer(servers().single())
      // After removal a third load adds nothing, so adding the connection is remembered and not
      // inferred from the current server list.
      installed.pluginLoaded(docker)
      assertEquals(0, servers().size, "a connection is added once, even after the user removed it")
    }
    finally {
      System.clearProperty("idea.platform.prefix")
      application.dispose()
    }
  }
}
