/*
 * Runs the OpenEelSshProject action end to end against a local sshd that is started once for the
 * class. Every dialog is answered by a test handler, which records the dialog's title and fills
 * the field that dialog expects. Setup installs a wrapper script as the custom OpenSSH program,
 * and the script points ssh at a per-test ssh_config, so each test picks its own way of logging
 * in. The deploy tests go through openWithDeploy, which rewrites that config, captures stdout
 * while the action runs, and returns the titles and the printed text.
 */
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
import com.intellij.ssh.config.SshConnectionConfigService
import com.intellij.ssh.ui.SshLoginDialog
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.Timeout
import java.awt.Container
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.ServerSocket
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

  /**
   * The PER_CLASS lifecycle lets this non-static method run once and fill the lateinit fields that
   * every test shares.
   */
  @BeforeAll
  fun start() {
    application = Launcher.load()
    sshd = Sshd(Sshd.JAVA_ON_PATH)
    // The user's own OpenSSH config, given through the custom ssh program setting.
    val ssh = Files.writeString(sshd.dir.resolve("ssh"), "#!/bin/sh\nexec ssh -F ${sshd.dir}/ssh_config \"\$@\"\n")
    // The script is run as a program, so it needs the executable bit.
    ssh.toFile().setExecutable(true)
    SshConnectionConfigService.getInstance().customOpenSshExecutable = ssh.toString()
  }

  @AfterAll
  fun stop() {
    // Teardown reverses setup: the program setting and the dialog handler are cleared first, then
    // the connection service, the server and the application are shut down.
    SshConnectionConfigService.getInstance().customOpenSshExecutable = ""
    TestDialogManager.setTestDialogHandler(null)
    SshConnectionService.instance.dispose()
    sshd.close()
    application.dispose()
  }

  /**
   * Throws if no label has exactly this text or if the label points at no component, so a renamed
   * label makes the test fail at once.
   */
  private fun Container.labelled(text: String): JComponent =
    components.filterIsInstance<JLabel>().first { it.text == text }.labelFor as JComponent

  /**
   * Performs the action with the deploy choice for [uhp] and the user's OpenSSH config [sshConfig], answering the login dialog with
   * [password] and the chooser with [folder]; the dialogs' titles shown, and what was printed.
   */
  private fun openWithDeploy(uhp: String, sshConfig: String, password: String? = null,
                             folder: Path = Files.createDirectories(sshd.dir.resolve("home/project"))): Pair<List<String>, String> {
    SshConnectionService.instance.reset()
    // The test's own lines come first because OpenSSH keeps the first value it reads for an
    // option. With no agent, a known-hosts file inside the sshd folder and StrictHostKeyChecking
    // ask, ssh offers only what the config allows and asks about the host key.
    Files.writeString(sshd.dir.resolve("ssh_config"), "$sshConfig\nIdentityAgent none\nUserKnownHostsFile ${sshd.dir}/user_known_hosts\n" +
                                                      "StrictHostKeyChecking ask\n")
    // Without an existing known-hosts file the server's key is unknown on every run, so the
    // question about it comes up each time.
    Files.deleteIfExists(sshd.dir.resolve("user_known_hosts"))
    val shown = ArrayList<String>()
    // The dialog type decides which field is filled: the chooser gets the folder, the login dialog
    // gets the password, and any other dialog is treated as the action's own User@host dialog.
    TestDialogManager.setTestDialogHandler { dialog ->
      shown += dialog.title
      val panel = dialog.contentPane.components.first() as Container
      when (dialog) {
        is UniversalFileChooser.Dialog -> panel.components.filterIsInstance<JTextField>().single().text = folder.toString()
        is SshLoginDialog -> (dialog.preferredFocusedComponent as JTextField).text = password
        else -> (panel.labelled("User@host[:port]:") as JTextField).text = uhp
      }
      // OK is pressed on every dialog, so a dialog the test did not expect still closes and
      // appears in the recorded titles.
      dialog.okAction.actionPerformed(null)
    }
    val stdout = System.out
    val printed = ByteArrayOutputStream()
    // Autoflush makes each print reach the buffer at once; the finally block restores stdout even
    // when the assertion fails.
    System.setOut(PrintStream(printed, true))
    try {
      assertTrue(Launcher.perform(application, Files.createTempDirectory("local-"), "OpenEelSshProject"))
    }
    finally {
      System.setOut(stdout)
    }
    return shown to printed.toString()
  }

  @Test
  fun `the deploy choice logs in as another user with a password asked in the login dialog, after the unknown host key is confirmed, and runs the agent from that user's own folder`() {
    // The folder is created under the other user's home, because the project must open from that
    // user's own folder.
    val folder = Files.createDirectories(sshd.userHome.resolve("project"))
    val (shown, printed) = openWithDeploy("${Sshd.USER}@127.0.0.1:${sshd.port}", "PubkeyAuthentication no", Sshd.PASSWORD, folder)
    // The host key question is not in this list; the only trace of it is the fingerprint line in
    // the captured output.
    assertEquals(listOf("Open Project over Eel+SSH", "SSH Login", "Choose"), shown)
    assertTrue("ssh-ed25519 key fingerprint is" in printed, printed)
    assertTrue(ProjectManager.getInstance().openProjects.any { it.basePath?.endsWith(folder.toString()) == true })
    // The use block closes the directory stream. The check needs some file starting with ijent- in
    // that user's cache.
    assertTrue(Files.list(sshd.userHome.resolve(".cache/ijent")).use { files -> files.anyMatch { it.fileName.toString().startsWith("ijent-") } })
  }

  @Test
  fun `the deploy choice logs in with the key file of the user's config without a question`() {
    // A key file with password login turned off means no login dialog should appear.
    val (shown, _) = openWithDeploy("root@127.0.0.1:${sshd.port}", "IdentityFile ${sshd.clientKey}\nPasswordAuthentication no")
    assertEquals(listOf("Open Project over Eel+SSH", "Choose"), shown)
  }

  @Test
  fun `a connection that fails is shown as an error and ends the action`() {
    // ServerSocket(0) takes a free port and closes it again, so nothing is listening on that port
    // and the connection fails.
    val (shown, printed) = openWithDeploy("root@127.0.0.1:${ServerSocket(0).use { it.localPort }}", "")
    assertEquals(listOf("Open Project over Eel+SSH"), shown)
    assertTrue("Failed to connect to root@127.0.0.1" in printed, printed)
  }

  @Test
  fun `the action opens a folder of the host as a project`() {
    val config = sshd.builder().buildSessionConfig()
    // A session for this host is created and added to the pool before the action runs. This test
    // answers without a login dialog and without rewriting the config.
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
