package com.intellij.docker.auth

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.ui.Messages
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Lets the programs the IDE runs (git, ssh) ask the user for credentials: [askPassEnvs] name an ask-pass helper that hands each
 * prompt to this service over a loopback socket and prints the answer the user gives; a cancelled prompt makes it fail.
 */
@Service(Service.Level.APP)
class SshGuiAuthService : Disposable {
  private val token = UUID.randomUUID().toString()

  /** Answers a prompt of a program; null when the user cancels. */
  @Volatile var promptHandler: suspend (prompt: String) -> String? = { prompt ->
    withContext(Dispatchers.EDT) { Messages.showPasswordDialog(null, prompt, "Authentication", null, null) }
  }

  private val serverStart = lazy {
    ServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { socket ->
      thread(isDaemon = true, name = "SshGuiAuthService") {
        while (!socket.isClosed) {
          val connection = runCatching { socket.accept() }.getOrNull() ?: break
          thread(isDaemon = true) {
            connection.use {
              val input = it.getInputStream().bufferedReader()
              if (input.readLine() != token) return@thread
              val prompt = input.readLine() ?: return@thread
              val answer = runCatching { runBlocking { promptHandler(prompt) } }.getOrNull() ?: return@thread
              it.getOutputStream().write("$answer\n".toByteArray())
            }
          }
        }
      }
    }
  }
  private val server: ServerSocket by serverStart

  private val helper: Path by lazy {
    val script = "#!/bin/bash\nexec 3<>/dev/tcp/127.0.0.1/${server.localPort} || exit 1\nprintf '%s\\n%s\\n' '$token' \"$1\" >&3\n" +
                 "IFS= read -r answer <&3 || exit 1\nprintf '%s\\n' \"\$answer\"\n"
    Files.createTempFile("askpass", ".sh", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------"))).also {
      Files.writeString(it, script)
      it.toFile().deleteOnExit()
    }
  }

  /** The environment that makes git and ssh ask through this service instead of a terminal. */
  val askPassEnvs: Map<String, String>
    get() = mapOf("GIT_ASKPASS" to helper.toString(), "SSH_ASKPASS" to helper.toString(), "SSH_ASKPASS_REQUIRE" to "force",
                  "GIT_TERMINAL_PROMPT" to "0")

  override fun dispose() {
    if (serverStart.isInitialized()) server.close()
  }

  companion object {
    @JvmStatic fun getInstance(): SshGuiAuthService = service()
  }
}
