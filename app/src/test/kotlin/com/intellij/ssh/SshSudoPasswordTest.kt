/*
 * Checks that the sudo password provider returns the password stored for a configuration in the
 * password safe, removes it when told it was wrong, and afterwards returns null when asked again.
 */
package com.intellij.ssh

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.host.Launcher
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.remote.AuthType
import com.intellij.ssh.config.unified.SshConfig
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

@Timeout(30)
class SshSudoPasswordTest {
  @Test
  fun `the sudo password comes from the password safe, and a wrong one is forgotten and asked for`() {
    val application = Launcher.load()
    try {
      val provider = DialogSshSudoPasswordStringProvider(SshConfig.create(false, "example.org", 2222, "bob", AuthType.PASSWORD, null))
      // The key joins a fixed prefix with the configuration's ssh URI; the provider finds the
      // password only under this exact name.
      val attributes = CredentialAttributes("IDEA sudo for ssh://bob@example.org:2222")
      PasswordSafe.instance.set(attributes, Credentials("bob", "sudo-secret"))
      assertEquals("sudo-secret", provider.provide(false))
      provider.previousPasswordWasWrong()
      assertNull(PasswordSafe.instance.get(attributes))
      // No display: the password dialog is cancelled, as the host stand-in's dialogs are there.
      assertNull(provider.provide(true))
    }
    finally {
      application.dispose()
    }
  }
}
