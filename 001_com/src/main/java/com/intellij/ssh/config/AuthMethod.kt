package com.intellij.ssh.config

import com.intellij.ssh.Ssh
import java.nio.file.Path

/** An SSH authentication method; [openSshLabel] is its name in `PreferredAuthentications`. */
sealed class AuthMethod(val openSshLabel: String) {
  /** Keys from [privateKeys] and, as [agent] says, from the authentication agent. */
  data class PublicKey(val privateKeys: List<Path>, val agent: Agent) : AuthMethod("publickey") {
    /** The default identity files of `~/.ssh` and every key of the agent. */
    constructor() : this(listOf("id_rsa", "id_ecdsa", "id_ed25519").map { Ssh.getHomeSshDirectory().resolve(it) }, Agent.ALL)

    enum class Agent { NO, ONLY_MENTIONED, ALL }
  }

  data object Password : AuthMethod("password")

  data object KeyboardInteractive : AuthMethod("keyboard-interactive")

  data object GssApi : AuthMethod("gssapi-with-mic")
}
