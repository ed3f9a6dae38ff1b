/*
 * Loads the launcher with a class loader that adds the resources under /git4idea-plugin/, and
 * expects GitHttpsGuiAuthenticator then to go through the Git plugin's GitHttpAuthService.
 * AnsweringGitHttpAuthService hands out an authenticator that answers dev and secret for any URL
 * and logs each call in asked, so the test can check the answers and the order of the calls:
 * username, password, forget.
 */
package com.intellij.clouds.docker.gateway.git4idea

import com.intellij.clouds.docker.gateway.git.GitHttpsGuiAuthenticator
import com.intellij.externalProcessAuthHelper.AuthenticationGate
import com.intellij.externalProcessAuthHelper.AuthenticationMode
import com.intellij.host.Launcher
import com.intellij.openapi.project.Project
import git4idea.commands.GitHttpAuthService
import git4idea.commands.GitHttpAuthenticator
import java.net.URLClassLoader
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The Git plug-in's service as the test installs it: answers for one URL, and writes down what it is asked. */
class AnsweringGitHttpAuthService : GitHttpAuthService() {
  /**
   * Shared by every authenticator the service creates; the test reads it after the calls.
   */
  val asked = ArrayList<String>()

  /**
   * The project, URLs, directory, gate and mode go unused; each call returns a new authenticator
   * that writes to asked.
   */
  override fun createAuthenticator(project: Project, urls: Collection<String>, workingDirectory: Path,
                                   authenticationGate: AuthenticationGate, authenticationMode: AuthenticationMode) = object : GitHttpAuthenticator {
    override fun askPassword(url: String) = "secret".also { asked += "password $url" }
    override fun askUsername(url: String) = "dev".also { asked += "user $url" }
    override fun forgetPassword() { asked += "forget" }
  }
}

/** With the Git plug-in present, its authenticator asks for a repository's HTTPS credentials, and its answers reach the caller. */
@Timeout(30)
class GitHttpsGuiAuthenticatorProviderTest {
  @Test
  fun `the Git plugin's authenticator answers`() {
    // With these resources the application's GitHttpAuthService is an AnsweringGitHttpAuthService,
    // which the cast below relies on.
    val application = Launcher.load(URLClassLoader(arrayOf(javaClass.getResource("/git4idea-plugin/")), javaClass.classLoader))
    val url = "https://git.test/team/app.git"
    val authenticator = GitHttpsGuiAuthenticator.getInstance(null)
    runBlocking {
      assertEquals("dev", authenticator.provideUsername(url))
      assertEquals("secret", authenticator.providePassword(url))
      // authFailed reaches the Git authenticator as forgetPassword.
      authenticator.authFailed(url)
    }
    val service = application.getService(GitHttpAuthService::class.java) as AnsweringGitHttpAuthService
    assertEquals(listOf("user $url", "password $url", "forget"), service.asked)
  }
}
