/*
 * Round-trips a patch with a host-key verifier, a 15-second timeout and an HTTP proxy with
 * user-and-password auth through the JSON converter and expects an equal patch. A second JSON text
 * carries an unrecognized checking value, no timeout and an unknown proxy type.
 */
package com.intellij.ssh.ui.unified

import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.Duration

class SshConnectionConfigPatchTest {
  @Test
  fun `a connection config patch goes to JSON and back, unknown values read as defaults`() {
    val converter = SshConnectionConfigPatchConverter()
    val patch = SshConnectionConfigPatch(
      SshConnectionConfigPatch.HostKeyVerifier(true, StrictHostKeyChecking.ACCEPT_NEW), Duration.ofSeconds(15),
      ProxyParams("proxy.example", 3128, ProxyParams.Type.HTTP, ProxyParams.ProxyAuthData(authType = ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD)))
    assertEquals(patch, converter.fromString(converter.toString(patch)))
    // Expected result: ASK with a null first flag, a null timeout and NO_PROXY, while the proxy
    // host and port are kept.
    assertEquals(SshConnectionConfigPatch(SshConnectionConfigPatch.HostKeyVerifier(null, StrictHostKeyChecking.ASK), null,
                                          ProxyParams("h", 1, ProxyParams.Type.NO_PROXY)),
                 converter.fromString("""{"hostKeyVerifier":{"stringHostKeyChecking":"sometimes"},"proxyParams":{"proxyHost":"h","proxyPort":1,"proxyType":"ftp"}}"""))
  }
}
