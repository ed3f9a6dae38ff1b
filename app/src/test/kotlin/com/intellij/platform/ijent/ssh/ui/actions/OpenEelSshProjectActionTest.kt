package com.intellij.platform.ijent.ssh.ui.actions

import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.openapi.fileChooser.universal.UniversalFileChooser
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.platform.ijent.ssh.IjentSshManager
import com.intellij.platform.ijent.ssh.toUhp
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.Sshd
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.Timeout
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField

/** The action started the way a person starts it, with the agent already deployed over the local sshd; the test answers each dialog. */
@Timeout(90)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OpenEelSshProjectActionTest {
  private lateinit var sshd: Sshd
  private lateinit var application: HostApplication

  @BeforeAll
  fun start() {
    application = Launcher.load()
    sshd = Sshd("SetEnv PATH=${Path.of(System.getProperty("java.home"), "bin")}:/usr/bin:/bin\n")
  }

  @AfterAll
  fun stop() {
    TestDialogManager.setTestDialogHandler(null)
    SshConnectionService.instance.dispose()
    sshd.close()
    application.dispose()
  }

  private fun Container.labelled(text: String): JComponent =
    components.filterIsInstance<JLabel>().first { it.text == text }.labelFor as JComponent

  @Test
  fun `the action opens a folder of the host as a project`() {
    val config = sshd.builder().buildSessionConfig()
    runBlocking { IjentSshManager.getOrCreateSession(config.toUhp(), config, addToPool = true, overrideCache = false) }
    val folder = Files.createDirectories(sshd.dir.resolve("home/project"))
    val shown = ArrayList<String>()
    TestDialogManager.setTestDialogHandler { dialog ->
      shown += dialog.title
      val panel = dialog.contentPane.components.first() as Container
      if (dialog is UniversalFileChooser.Dialog) {
        panel.components.filterIsInstance<JTextField>().single().text = folder.toString()
      }
      else {
        (panel.labelled("User@host[:port]:") as JTextField).text = "root@127.0.0.1:${sshd.port}"
        (panel.labelled("Environment:") as JComboBox<*>).selectedIndex = 0
      }
      dialog.okAction.actionPerformed(null)
    }
    assertTrue(Launcher.perform(application, Files.createTempDirectory("local-"), "OpenEelSshProject"))
    assertEquals(listOf("Open Project over Eel+SSH", "Choose"), shown)
    assertTrue(ProjectManager.getInstance().openProjects.any { it.basePath?.endsWith(folder.toString()) == true })
  }
}
