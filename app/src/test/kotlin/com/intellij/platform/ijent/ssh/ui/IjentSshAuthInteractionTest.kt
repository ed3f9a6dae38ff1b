/*
 * Tests the SSH login interaction that shows dialogs through the host application loaded in start.
 * The covered cases are a password prompt answered in the login dialog, a confirmation of an
 * unknown host key, and the agent forwarding consent. answering installs a dialog handler for one
 * action and removes it again in finally. stop clears the handler once more before disposing the
 * application.
 */
package com.intellij.platform.ijent.ssh.ui

import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.platform.ijent.ssh.IjentSshAuthInteraction
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsent
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsentRequest
import com.intellij.platform.ijent.ssh.SshAgentForwardingOperation
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.ssh.ui.SshLoginDialog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.awt.Container
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.swing.AbstractButton
import javax.swing.JTextField
import kotlin.time.Duration.Companion.seconds

/** The registered login questions, answered where the host shows them: the test answers each dialog shown. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IjentSshAuthInteractionTest {
  private lateinit var application: HostApplication
  private val uhp = UserHostPort("root", "127.0.0.1", 2222)

  @BeforeAll
  fun start() {
    application = Launcher.load()
  }

  @AfterAll
  fun stop() {
    TestDialogManager.setTestDialogHandler(null)
    application.dispose()
  }

  /**
   * The handler is set only for this action and cleared in finally, so a failing action does not
   * leave it installed for the next test.
   */
  private fun <T> answering(handler: (DialogWrapper) -> Unit, action: suspend () -> T): T {
    TestDialogManager.setTestDialogHandler(handler)
    try {
      return runBlocking { withTimeout(30.seconds) { action() } }
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
    }
  }

  @Test
  fun `the password prompt is answered in the login dialog and an unknown host key is confirmed`() {
    val interaction = IjentSshAuthInteraction.getInstance()
    val shown = ArrayList<String>()
    // Records the UserHostPort the dialog was opened for, types the password into its preferred
    // focus field and fires OK.
    val password = answering({ dialog ->
      shown += "${(dialog as SshLoginDialog).userHostPort}"
      (dialog.preferredFocusedComponent as JTextField).text = "secret"
      dialog.okAction.actionPerformed(null)
    }) { interaction.promptPassword(uhp).also { interaction.authenticationFinished(uhp) } }
    assertEquals("secret", password)
    // The expected text is the data-class toString of uhp.
    assertEquals(listOf("UserHostPort(user=root, host=127.0.0.1, port=2222)"), shown)

    val stdout = System.out
    val printed = ByteArrayOutputStream()
    // stdout is captured with autoflush because the confirmation prints the key fingerprint there;
    // the original stream is restored in finally.
    System.setOut(PrintStream(printed, true))
    val trusted = try {
      // The fingerprint is passed with a trailing newline, yet the expected text has "SHA256:abc."
      // with no line break before the period.
      runBlocking { interaction.confirmUnknownHostKey("127.0.0.1", "ssh-ed25519", "SHA256:abc\n", "known_hosts") }
    }
    finally {
      System.setOut(stdout)
    }
    assertEquals(true, trusted)
    assertTrue(printed.toString().contains("ssh-ed25519 key fingerprint is SHA256:abc."), printed.toString())
  }

  @Test
  fun `the agent forwarding consent is the button chosen, and a failing dialog denies`() {
    val request = SshAgentForwardingConsentRequest("SSH root@127.0.0.1", uhp, "ssh-agent", SshAgentForwardingOperation.ListIdentities)
    // Searches nested containers recursively and clicks every button whose text matches.
    fun Container.click(text: String): Unit = components.forEach {
      if (it is AbstractButton && it.text == text) it.doClick(0) else if (it is Container) it.click(text)
    }
    // Clicking "Allow for Session" yields AllowForSession.
    assertEquals(SshAgentForwardingConsent.AllowForSession,
                 answering({ it.contentPane.click("Allow for Session") }) { IjentSshAuthInteraction.confirmAgentForwarding(request) })
    // A handler that throws does not make confirmAgentForwarding throw; the consent comes back as
    // Deny.
    assertEquals(SshAgentForwardingConsent.Deny,
                 answering({ error("no display") }) { IjentSshAuthInteraction.confirmAgentForwarding(request) })
  }
}
