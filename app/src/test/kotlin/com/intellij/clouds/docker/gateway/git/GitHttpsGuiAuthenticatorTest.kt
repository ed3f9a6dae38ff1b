/*
 * Checks GitHttpsGuiAuthenticator's login dialog through TestDialogManager: the handler records
 * the dialog's title and prefilled user, tries OK with an empty user, then logs in as dev with
 * secret. Two instances from getInstance(null) share what was entered, so the second shows no
 * dialog; after authFailed a fresh instance asks again with the user prefilled.
 */
package com.intellij.clouds.docker.gateway.git

import com.intellij.host.Launcher
import com.intellij.openapi.ui.TestDialogManager
import java.awt.Container
import javax.swing.JPasswordField
import javax.swing.JTextField
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The login dialog of a repository's HTTPS URL: it asks once, remembers the user and the password, and forgets them after a failed login. */
@Timeout(30)
class GitHttpsGuiAuthenticatorTest {
  private val url = "https://git.test/team/app.git"
  /**
   * One entry per dialog shown: its title and the user text it opened with.
   */
  private val dialogs = ArrayList<List<String>>()

  @AfterEach
  fun stop() = TestDialogManager.setTestDialogHandler(null)

  private fun fields(container: Container): List<JTextField> =
    container.components.flatMap { listOfNotNull(it as? JTextField) + ((it as? Container)?.let(::fields) ?: emptyList()) }

  @Test
  fun `the user and password asked once are kept, an empty user is refused, and a failed login asks again`() {
    Launcher.load()
    TestDialogManager.setTestDialogHandler { dialog ->
      val (user, password) = fields(dialog.contentPane).partition { it !is JPasswordField }.let { it.first.single() to it.second.single() }
      dialogs += listOf(dialog.title, user.text)
      user.text = ""
      password.text = "secret"
      dialog.okAction.actionPerformed(null)
      // With the user empty, OK does not close the dialog as OK; the user is then filled and OK
      // pressed again.
      assertEquals(1, dialog.exitCode)
      user.text = "dev"
      dialog.okAction.actionPerformed(null)
    }
    val first = GitHttpsGuiAuthenticator.getInstance(null)
    runBlocking {
      assertEquals("dev", first.provideUsername(url))
      // git asks for the password with the user in the URL; the answer is the one entered for the
      // plain URL.
      assertEquals("secret", first.providePassword("https://dev@git.test/team/app.git"))
    }
    val second = GitHttpsGuiAuthenticator.getInstance(null)
    runBlocking {
      assertEquals("dev", second.provideUsername(url))
      assertEquals("secret", second.providePassword("https://dev@git.test/team/app.git"))
      second.authFailed(url)
      // The user outlives the failure and prefills the next dialog, as the last assertion shows.
      assertEquals("dev", GitHttpsGuiAuthenticator.getInstance(null).provideUsername(url))
    }
    // Two dialogs in all: none for the second instance, one after authFailed.
    assertEquals(listOf(listOf("Log In to $url", ""), listOf("Log In to $url", "dev")), dialogs)
  }
}
