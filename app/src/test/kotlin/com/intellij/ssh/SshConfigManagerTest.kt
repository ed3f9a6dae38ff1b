/*
 * Checks that SSH configurations persist across restarts of the application with their secrets
 * kept out of project files, and that a proxy password goes through the password safe. Each test
 * points host.home at a temporary directory, loads the application and disposes it at the end. The
 * first test loads the application twice over the same project folder to read back what the first
 * run saved.
 */
package com.intellij.ssh

import com.intellij.host.Launcher
import com.intellij.remote.AuthType
import com.intellij.remote.PresentableId
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.ssh.ui.unified.SshUiData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

@Timeout(60)
class SshConfigManagerTest {
  @Test
  fun `configurations of both levels kept for the next run, their secrets in the password safe`(@TempDir home: Path) {
    System.setProperty("host.home", home.toString())
    var application = Launcher.load()
    val folder = Files.createTempDirectory("project-")
    var project = application.openProject(folder)
    // The first argument true makes this a project-level configuration; the one below, created
    // with false, is application-level.
    val onProject = SshConfig.create(true, "127.0.0.1", 2222, "root", AuthType.PASSWORD, null).apply {
      setCustomName("box")
      connectionConfigPatch = SshConnectionConfigPatch(serverAliveInterval = Duration.ofSeconds(30))
    }
    val onApplication = SshConfig.create(false, "example.org", 22, "bob", AuthType.KEY_PAIR, "/keys/id")
    SshConfigManager.getInstance(project).applyData(listOf(SshUiData(onProject, SshConfig.AuthData.create("secret", null, true, false)),
                                                           SshUiData(onApplication, SshConfig.AuthData())), null)
    // The start's end closes its projects, which save their state.
    application.dispose()
    // The password went to the password safe, not into the project's XML.
    assertFalse(Files.readString(folder.resolve(".idea/sshConfigs.xml")).contains("secret"))

    application = Launcher.load()
    project = application.openProject(folder)
    val manager = SshConfigManager.getInstance(project)
    // The unnamed configuration gets a name built from user, host, port and auth type.
    assertEquals(listOf("box", "bob@example.org:22 key"), manager.configs.map { it.name })
    val restored = manager.findConfig(PresentableId.createId(onProject.id, null))!!
    assertEquals(onProject, restored)
    assertEquals("secret", restored.copyToCredentials().password)
    // Application-level configurations are held by the manager for a null project.
    assertEquals(listOf(onApplication.id), SshConfigManager.getInstance(null).configs.map { it.id })

    // Applying only the project-level data drops the application-level configuration from both
    // managers.
    manager.applyData(manager.lastSavedAndCurrentData.currentData.filter { it.config.isProjectLevel }, null)
    assertEquals(listOf("box"), manager.configs.map { it.name })
    assertNull(SshConfigManager.getInstance(null).findConfigById(onApplication.id))
    application.dispose()
    System.clearProperty("host.home")
  }

  @Test
  fun `the proxy password of a configuration that logs in through the SSH agent is kept in the password safe`(@TempDir home: Path) {
    System.setProperty("host.home", home.toString())
    val application = Launcher.load()
    val proxyAuth = SshConnectionConfigPatch.ProxyParams.ProxyAuthData("alice", "pw", SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD)
    val config = SshConfig.create(false, "example.org", 22, "bob", AuthType.OPEN_SSH, null).apply {
      connectionConfigPatch = SshConnectionConfigPatch(proxyParams = SshConnectionConfigPatch.ProxyParams("proxy.example", 3128, SshConnectionConfigPatch.ProxyParams.Type.HTTP, proxyAuth))
    }
    // Saving with empty auth data still stores the proxy password; clearing it in memory and
    // reloading the patch's auth data brings it back from the password safe.
    config.saveAuthDataToPasswordSafe(SshConfig.AuthData())
    proxyAuth.password = ""
    config.setConnectionConfigPatchAuthData()
    assertEquals("pw", proxyAuth.password)
    application.dispose()
    System.clearProperty("host.home")
  }
}
