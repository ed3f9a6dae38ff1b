package com.intellij.ssh.ui

import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/** Asks the user for the secrets of an SSH login, one request at a time a server. */
interface SshPasswordPrompt {
  /**
   * Waits for the answer: the secret, null to skip this way of logging in; throws
   * [com.intellij.ssh.AuthFailSshTransportException] when the user cancels.
   */
  fun handleRequest(project: Project?, request: Request): String?

  data class UserHostPort(val user: String, val host: String, val port: Int)

  /** A question about a login; its answer is [result] once [latch] is counted down. */
  sealed class Request(val userHostPort: UserHostPort, val progressIndicator: ProgressIndicator?) {
    val result: AtomicReference<String?> = AtomicReference()
    val latch: CountDownLatch = CountDownLatch(1)

    class Password(userHostPort: UserHostPort, progressIndicator: ProgressIndicator?) : Request(userHostPort, progressIndicator)

    class Key(userHostPort: UserHostPort, progressIndicator: ProgressIndicator?, val keyFile: Path) : Request(userHostPort, progressIndicator)

    class KeyboardInteractive(userHostPort: UserHostPort, progressIndicator: ProgressIndicator?, val prompt: String, val visible: Boolean)
      : Request(userHostPort, progressIndicator)

    /** The login is over: no more questions about it. */
    class Done(userHostPort: UserHostPort) : Request(userHostPort, null)

    override fun toString(): String = "${javaClass.simpleName}($userHostPort)"
  }

  companion object {
    @JvmStatic
    fun getInstance(): SshPasswordPrompt = service()
  }
}
