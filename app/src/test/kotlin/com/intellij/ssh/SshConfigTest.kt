/*
 * Resolves one host alias from a temporary OpenSSH config in two ways, through the ssh tool and
 * through the file parser, and compares the two views.
 */
package com.intellij.ssh

import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.OpenSSHConfig
import com.intellij.ssh.config.OpenSshConfigForwardInfo
import com.intellij.ssh.config.SshProxyConfig
import com.intellij.ssh.config.openSshConfigViaTool
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import java.nio.file.Files

@Timeout(60)
class SshConfigTest {
  @Test
  fun `a host alias resolved by ssh -G and by the file parser`() {
    val home = Files.createTempDirectory("home-")
    val config = home.resolve("config")
    Files.writeString(config, """
      Host alias
        HostName 127.0.0.2
        Port 2022
        User bob
        IdentityFile ~/.ssh/key
        IdentitiesOnly yes
        LocalForward 8080 localhost:80
        ProxyJump jump@hop:2200
      Host *
        User nobody
    """.trimIndent())
    // The given home is where "~" expands, so the identity file becomes home/.ssh/key.
    val resolved = openSshConfigViaTool("alias", listOf("ssh", "-F", config.toString()), home.toString())
    assertEquals(Triple("127.0.0.2", 2022, "bob"), Triple(resolved.host, resolved.port, resolved.user))
    // IdentitiesOnly yes maps to an agent limited to the listed keys.
    assertEquals(AuthMethod.PublicKey(listOf(home.resolve(".ssh/key")), AuthMethod.PublicKey.Agent.ONLY_MENTIONED),
                 resolved.authMethods.filterIsInstance<AuthMethod.PublicKey>().single())
    // A LocalForward without a bind address binds the loopback.
    assertEquals(listOf(OpenSshConfigForwardInfo("127.0.0.1", 8080, "localhost", 80)), resolved.initialLocalTcpForwardings)
    // ProxyJump comes back as the equivalent ProxyCommand.
    assertEquals(SshProxyConfig.Command("ssh -W [%h]:%p ssh://jump@hop:2200"), resolved.proxyConfig)

    val parsed = OpenSSHConfig.parseFile(config.toString()).getConfig("alias")
    assertEquals(Triple("127.0.0.2", 2022, "bob"), Triple(parsed.hostname, parsed.port, parsed.user))
    // The parser keeps "~" unexpanded and looks values up by lowercase key.
    assertEquals(listOf("~/.ssh/key"), parsed.getValues("identityfile").toList())
    // Only Host * matches other, so its User applies; for alias, the User of the earlier section
    // won.
    assertEquals("nobody", OpenSSHConfig.parseFile(config.toString()).getConfig("other").user)
  }
}
