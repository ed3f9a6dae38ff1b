// Stand-in for the IDE host's daemon connection: keeps the secrets the user enters at the daemon's login questions.
package com.intellij.platform.daemon.connection.ssh.prompts

import com.jetbrains.app.daemon.endpoints.ssh.shared.ws.PromptRequest

interface SshCredentialsUpdater {
  fun canPersistSecret(): Boolean

  fun updateCredentials(savePermanently: Boolean, enteredSecret: String, request: PromptRequest)
}
