/*
 * Holds the settings for one ssh session: the host it was built for, the resolved connection
 * config, the password provider, an optional disconnect event source, the backend library and a
 * progress indicator. Because defaults are resolved when the object is constructed, building one
 * from just a host can throw SshConfigParseException. Module code gets the password provider
 * through getFinalSshPasswordProvider, so sshPasswordProvider must be assigned before that call.
 */
package com.intellij.ssh

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.ssh.config.SshConfigParseException
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.config.SshConnectionConfigService
import com.intellij.ssh.interaction.InteractiveRedirectingSshPasswordProvider
import com.intellij.ssh.interaction.SshPasswordProvider
import com.intellij.util.EventDispatcher
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

/**
 * The connectionConfig default is looked up for initialHost through the service, and
 * progressIndicator takes whatever global indicator is current on the constructing thread; both
 * are captured once, at construction.
 */
class SessionConfig @Throws(SshConfigParseException::class) constructor(
  val initialHost: String,
  var connectionConfig: SshConnectionConfig = SshConnectionConfigService.getInstance().get(
    initialHost,
    false,
    emptyList()
  ),
  /**
   * Should be non-null when connecting to ssh
   */
  var sshPasswordProvider: SshPasswordProvider? = null,
  var disconnectTrigger: EventDispatcher<ForceDisconnectListener>? = null,
  var sshBackendLibrary: SshBackendLibrary = SshBackendLibrary.get(),
  var progressIndicator: ProgressIndicator? = ProgressManager.getGlobalProgressIndicator(),
) {
  @TestOnly
  var wrapKeyboardInteractivePassword: Boolean = true

  @ApiStatus.Internal
  var showConnectionErrorDialog: Boolean = true

  internal fun getFinalSshPasswordProvider(): SshPasswordProvider {
    // A provider that was never assigned fails here with IllegalStateException instead of
    // surfacing later during authentication.
    return (sshPasswordProvider
            ?: error("Forgotten sshPasswordProvider in sessionConfig"))
      .let {
        // By default the caller's provider comes back wrapped in
        // InteractiveRedirectingSshPasswordProvider; tests can clear the flag to get the raw
        // provider.
        if (wrapKeyboardInteractivePassword) {
          InteractiveRedirectingSshPasswordProvider(it)
        }
        else {
          it
        }
      }
  }
}
