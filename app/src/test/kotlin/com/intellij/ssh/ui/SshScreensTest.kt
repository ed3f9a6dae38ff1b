/*
 * Drives the SSH settings page, configuration combo box, credentials editor, login prompts and
 * SFTP browser against a local test SSH server. A test dialog handler answers each dialog in place
 * of a person. The application and server start once per class, and user.home points at the
 * server's folder until all tests end. Helpers find components by type or label in the Swing tree,
 * fill a password form, capture stdout and install a dialog handler for the length of one action.
 */
package com.intellij.ssh.ui

import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.createConfigurables
import com.intellij.host.showConfigurable
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.Disposer
import com.intellij.remote.AuthType
import com.intellij.remote.RemoteCredentialsHolder
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.SshBundle
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.Sshd
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.AuthMethods
import com.intellij.ssh.interaction.PlatformSshPasswordProvider
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.ssh.ui.unified.SshConfigComboBox
import com.intellij.ssh.ui.unified.SshConfigVisibility
import com.intellij.ssh.ui.unified.SshCredentialsEditorEx
import com.intellij.ssh.ui.unified.SshUiData
import com.intellij.ssh.ui.sftpBrowser.RemoteBrowserDialog
import com.intellij.ssh.ui.sftpBrowser.SftpRemoteBrowserProvider
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import java.awt.Container
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.JTree
import javax.swing.SwingUtilities

/** The SSH screens, operated through their own handlers where the host would show them; the test answers each dialog shown. */
@Timeout(60)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SshScreensTest {
  private lateinit var sshd: Sshd
  private lateinit var application: HostApplication
  /**
   * Read when the instance is built, before start() replaces the property, so stop() can put it
   * back.
   */
  private val home = System.getProperty("user.home")

  @BeforeAll
  fun start() {
    application = Launcher.load()
    sshd = Sshd()
    System.setProperty("user.home", sshd.dir.toString())
  }

  @AfterAll
  fun stop() {
    // Teardown reverses setup, and the connection service is disposed before the server it
    // connects to is closed.
    System.setProperty("user.home", home)
    TestDialogManager.setTestDialogHandler(null)
    SshConnectionService.instance.dispose()
    sshd.close()
    application.dispose()
  }

  /**
   * Depth-first search. A matching direct child wins; otherwise each child container is searched
   * in order and the first hit is returned. firstNotNullOf throws NoSuchElementException when
   * nothing matches, and runCatching turns a nested miss into null, so a miss only fails at the
   * top level.
   */
  private fun <T : JComponent> Container.find(type: Class<T>, predicate: (T) -> Boolean = { true }): T =
    components.asSequence().mapNotNull { if (type.isInstance(it) && predicate(type.cast(it))) type.cast(it) else null }.firstOrNull()
    ?: components.filterIsInstance<Container>().firstNotNullOf { runCatching { it.find(type, predicate) }.getOrNull() }

  /**
   * Only visible buttons with exactly this text count, and doClick(0) presses without a hold
   * delay.
   */
  private fun Container.click(text: String) = find(AbstractButton::class.java) { it.text == text && it.isVisible }.doClick(0)

  /**
   * Returns the component that the visible label names through labelFor. The label text must match
   * exactly, including the trailing colon.
   */
  private fun Container.labelled(label: String) = find(JLabel::class.java) { it.text == label && it.isVisible }.labelFor

  private fun Container.field(label: String): JTextField = labelled(label) as JTextField

  /**
   * Picks password authentication first, then enters host, port and the root user as text. The
   * password itself is not set here.
   */
  private fun fill(panel: Container, host: String, port: Int) {
    (panel.labelled("Authentication type:") as JComboBox<*>).selectedItem = AuthType.PASSWORD
    panel.field("Host:").text = host
    panel.field("Port:").text = port.toString()
    panel.field("Username:").text = "root"
  }

  /** What [action] printed on stdout. */
  private fun printed(action: () -> Unit): String {
    val captured = ByteArrayOutputStream()
    val stdout = System.out
    System.setOut(PrintStream(captured, true))
    try {
      action()
    }
    finally {
      System.setOut(stdout)
    }
    return captured.toString()
  }

  /**
   * The handler is cleared in finally, so a failing action cannot leave it answering dialogs in
   * later tests. The action's result is passed through.
   */
  private fun <T> answering(handler: (DialogWrapper) -> Unit, action: () -> T): T {
    TestDialogManager.setTestDialogHandler(handler)
    try {
      return action()
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
    }
  }

  @Test
  fun `the settings page adds, edits and removes a configuration, kept by the manager`() {
    val folder = Files.createTempDirectory("project-")
    var project = application.openProject(folder)
    // Reads the project variable on each call, so after the project is reopened the page is built
    // for the new project.
    fun showPage(handler: (DialogWrapper) -> Unit) = answering(handler) {
      showConfigurable(project, application.createConfigurables(project).first { it.first == "ssh.settings" }.second)
    }
    // The handler adds a password configuration for the test server and presses OK, and
    // showConfigurable must report true.
    assertTrue(showPage { dialog -> dialog.contentPane.click("Add"); fill(dialog.contentPane, "127.0.0.1", sshd.port); dialog.okAction.actionPerformed(null) })
    assertEquals(listOf("127.0.0.1:${sshd.port}"), SshConfigManager.getInstance(project).configs.map { "${it.host}:${it.port}" })
    assertTrue(SshConfigManager.getInstance(project).configs.single().isProjectLevel)

    // Changes the port of the one saved configuration. Closing the project writes it to
    // .idea/sshConfigs.xml, and reopening reads 2022 back.
    showPage { dialog -> dialog.contentPane.field("Port:").text = "2022"; dialog.okAction.actionPerformed(null) }
    application.closeProject(project)
    assertTrue(Files.readString(folder.resolve(".idea/sshConfigs.xml")).contains("2022"))
    project = application.openProject(folder)
    assertEquals(listOf(2022), SshConfigManager.getInstance(project).configs.map { it.port })

    showPage { dialog -> dialog.contentPane.click("Remove"); dialog.okAction.actionPerformed(null) }
    assertEquals(emptyList<SshConfig>(), SshConfigManager.getInstance(project).configs)
  }

  @Test
  fun `OK on a key configuration takes a key file at once and refuses a file that is no key`() {
    val project = application.openProject(Files.createTempDirectory("project-"))
    // Authentication type is set twice: fill picks password, then it is switched to key pair
    // before the private key path is entered.
    fun ok(keyFile: Path) = answering({ dialog ->
      dialog.contentPane.click("Add")
      fill(dialog.contentPane, "127.0.0.1", sshd.port)
      (dialog.contentPane.labelled("Authentication type:") as JComboBox<*>).selectedItem = AuthType.KEY_PAIR
      (dialog.contentPane.labelled("Private key file:") as TextFieldWithBrowseButton).text = keyFile.toString()
      dialog.okAction.actionPerformed(null)
    }) { showConfigurable(project, application.createConfigurables(project).first { it.first == "ssh.settings" }.second) }
    assertTrue(ok(sshd.clientKey))
    assertEquals(listOf(AuthType.KEY_PAIR), SshConfigManager.getInstance(project).configs.map { it.authType })
    // sshd_config is plain text, not a key, so the invalid-key message is expected on stdout
    // rather than as a thrown error.
    assertTrue(SshBundle.message("ssh.verifier.message.key.invalid") in printed { ok(sshd.dir.resolve("sshd_config")) })
  }

  @Test
  fun `the combo box offers the saved configurations and selects the one made in its dialog`() {
    val project = application.openProject(Files.createTempDirectory("project-"))
    val disposable = Disposer.newDisposable("combo")
    // A project-level password configuration for a host that this test never contacts.
    val saved = SshConfig.create(true, "example.org", 22, "bob", AuthType.PASSWORD, null)
    // The combo box and the manager are used on the event thread.
    SwingUtilities.invokeAndWait {
      val combo = SshConfigComboBox(project, disposable, SshConfigVisibility.Project)
      // Applied after the combo box exists, so the next assertion shows the combo follows changes
      // made through the manager; entries start with user@host:port.
      SshConfigManager.getInstance(project).applyData(listOf(SshUiData.create(saved)), null)
      assertTrue(combo.elements.single().startsWith("bob@example.org:22"))
      combo.select(saved)
      assertEquals(saved.id, combo.selectedSshConfig!!.id)

      // The combo's button opens the configuration dialog. Adding a second configuration there and
      // pressing OK moves the selection from port 22 to 2200 and leaves two configurations in the
      // manager.
      answering({ dialog -> dialog.contentPane.click("Add"); fill(dialog.contentPane, "127.0.0.1", 2200); dialog.okAction.actionPerformed(null) }) {
        combo.button.doClick(0)
      }
      assertEquals(2200, combo.selectedSshConfig!!.port)
      assertEquals(2, SshConfigManager.getInstance(project).configs.size)
    }
    Disposer.dispose(disposable)
  }

  @Test
  fun `the credentials form's test connection reaches the server and shows the error of a wrong port`() {
    val disposable: Disposable = Disposer.newDisposable("editor")
    val editor = SshCredentialsEditorEx(disposable)
    fun test(port: Int): String = printed {
      SwingUtilities.invokeAndWait {
        // Each run loads a fresh password configuration into the editor, with host key checking
        // set to accept new keys.
        editor.resetEditorFrom(SshUiData(SshConfig.create(true, "127.0.0.1", port, "root", AuthType.PASSWORD, null).apply {
          connectionConfigPatch = SshConnectionConfigPatch(SshConnectionConfigPatch.HostKeyVerifier(false, StrictHostKeyChecking.ACCEPT_NEW))
        }, SshConfig.AuthData.create(Sshd.PASSWORD, null, false, false)))
        // The outcome of Test Connection is read from stdout, not from a dialog.
        editor.component.click("Test Connection")
      }
    }
    assertTrue(test(sshd.port).contains("Successfully connected"))
    // Binds an ephemeral port and closes it at once, giving a port with nothing listening on it.
    val wrong = ServerSocket(0).use { it.localPort }
    assertTrue(test(wrong).contains("Cannot connect to the remote host"))
    Disposer.dispose(disposable)
  }

  /**
   * Same host and host-key setting as the editor test, for the platform password provider.
   */
  private fun credentials(authType: AuthType, keyFile: Path? = null) = RemoteCredentialsHolder().apply {
    host = "127.0.0.1"
    port = sshd.port
    userName = "root"
    this.authType = authType
    privateKeyFile = keyFile?.toString()
    connectionConfigPatch = SshConnectionConfigPatch(SshConnectionConfigPatch.HostKeyVerifier(false, StrictHostKeyChecking.ACCEPT_NEW))
  }

  /** Types [answer] into the login dialog's field and presses OK. */
  private fun answer(answer: String): (DialogWrapper) -> Unit = { dialog ->
    (dialog.preferredFocusedComponent as JTextField).text = answer
    dialog.okAction.actionPerformed(null)
  }

  @Test
  fun `the password and passphrase prompts answer a login that needs them`() {
    SshConnectionService.instance.reset()
    val shown = ArrayList<String>()
    // The handler records the user each login dialog shows, then types the password; exactly one
    // dialog, for root, is expected.
    assertTrue(answering({ shown += (it as SshLoginDialog).userHostPort.user; answer(Sshd.PASSWORD)(it) }) {
      sshd.builder(AuthMethods.create(AuthMethod.Password)).withSshPasswordProvider(PlatformSshPasswordProvider(credentials(AuthType.PASSWORD)))
        .checkCanAuthenticate()
    })
    assertEquals(listOf("root"), shown)

    val key = sshd.dir.resolve("id_protected")
    // Makes an ed25519 key with passphrase "phrase" in the server folder and appends its public
    // half to authorized_keys.
    Sshd.run("ssh-keygen", "-q", "-t", "ed25519", "-N", "phrase", "-f", key.toString())
    Files.writeString(sshd.dir.resolve("authorized_keys"), Files.readString(sshd.dir.resolve("id_protected.pub")), StandardOpenOption.APPEND)
    SshConnectionService.instance.reset()
    // Agent use is off, so the key file is tried and its passphrase is the only answer given.
    assertTrue(answering(answer("phrase")) {
      sshd.builder(AuthMethods.create(AuthMethod.PublicKey(listOf(key), AuthMethod.PublicKey.Agent.NO)))
        .withSshPasswordProvider(PlatformSshPasswordProvider(credentials(AuthType.KEY_PAIR, key))).checkCanAuthenticate()
    })
  }

  @Test
  fun `the keyboard-interactive prompt answers with the code typed, and cancelling fails the login`() {
    val prompt = SshPasswordPrompt.getInstance()
    val userHostPort = SshPasswordPrompt.UserHostPort("root", "127.0.0.1", sshd.port)
    // For a keyboard-interactive request, handleRequest returns the text typed into the dialog.
    assertEquals("123456", answering(answer("123456")) {
      prompt.handleRequest(null, SshPasswordPrompt.Request.KeyboardInteractive(userHostPort, null, "Verification code:", false))
    })
    // Announces on the message bus that authentication for this user, host and port has finished.
    // The empty invokeAndWait then lets the event thread run what was queued before the next
    // request.
    application.messageBus.syncPublisher(SshConnectionStateListener.AUTH_TOPIC).authenticationFinished("root", "127.0.0.1", sshd.port)
    SwingUtilities.invokeAndWait {}
    assertThrows<AuthFailSshTransportException> {
      // Cancelling the dialog makes handleRequest throw instead of returning.
      answering({ it.cancelAction.actionPerformed(null) }) {
        prompt.handleRequest(null, SshPasswordPrompt.Request.KeyboardInteractive(userHostPort, null, "Verification code:", true))
      }
    }
    // With no display and no one to answer, the dialog ends as cancelled.
    assertThrows<AuthFailSshTransportException> {
      prompt.handleRequest(null, SshPasswordPrompt.Request.KeyboardInteractive(userHostPort, null, "Verification code:", true))
    }
  }

  @Test
  fun `the SFTP browser lists a remote folder and picks a file`() {
    // A docs folder under the server's home, holding one file, for the browser to list.
    Files.createDirectories(sshd.dir.resolve("home/docs"))
    Files.writeString(sshd.dir.resolve("home/docs/notes.txt"), "notes")
    val channel = sshd.builder().openSftpChannel()
    val home = "${sshd.dir}/home"
    var picked: String? = null
    // The handler runs while the dialog is shown. Tree work is posted to the event thread to run
    // later, and it records the result before pressing OK.
    answering({ dialog ->
      val tree = dialog.contentPane.find(JTree::class.java)
      SwingUtilities.invokeLater {
        // Takes the first visible row whose node text contains docs, expands it and selects its
        // first child, notes.txt.
        val docs = (0 until tree.rowCount).map { tree.getPathForRow(it) }.first { it.lastPathComponent.toString().contains("docs") }
        tree.expandPath(docs)
        tree.selectionPath = docs.pathByAddingChild(tree.model.getChild(docs.lastPathComponent, 0))
        picked = (dialog as RemoteBrowserDialog).getResult()
        dialog.okAction.actionPerformed(null)
      }
    }) {
      // The dialog is shown on the event thread. The two empty invokeAndWait calls let queued
      // events, including the posted tree work, run before the handler is cleared and picked is
      // checked.
      SwingUtilities.invokeAndWait {
        RemoteBrowserDialog(SftpRemoteBrowserProvider(channel), null, foldersOnly = false, pathToExpand = home).show()
      }
      SwingUtilities.invokeAndWait {}
      SwingUtilities.invokeAndWait {}
    }
    assertEquals("$home/docs/notes.txt", picked)
    channel.close()
  }
}
