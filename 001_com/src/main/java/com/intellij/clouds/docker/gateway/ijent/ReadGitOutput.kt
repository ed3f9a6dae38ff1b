/*
 * Pumps a git process's stdout until EOF, checking each decoded chunk against the
 * credential-prompt and failure patterns in turn. Prompts are answered by writing a line to the
 * process stdin. Failures are reported to the authenticator and echoed as errors. Any other text
 * goes to the terminal pipe.
 */
package com.intellij.clouds.docker.gateway.ijent

import com.intellij.clouds.docker.gateway.git.GitHttpsGuiAuthenticator
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.provider.utils.sendWholeText
import io.ktor.util.decodeString
import java.nio.ByteBuffer
import kotlin.text.Charsets

internal suspend fun readGitOutput(
  process: EelProcess,
  pipe: DockerTerminalPipe.WithTty?,
  httpsAuthService: GitHttpsGuiAuthenticator,
) {
  val buffer = ByteBuffer.allocate(1024 * 8)
  while (true) {
    val read = process.stdout.receive(buffer)
    if (read == ReadResult.EOF) break
    // flip() limits the decode to the bytes just received.
    val bytesRead = buffer.flip().decodeString(Charsets.UTF_8)

    // Resets position and limit so the next receive fills the buffer from the start.
    buffer.clear()

    // matchRegex yields null when the chunk doesn't match, so the next pattern is tried
    if (matchRegex(askUsername, bytesRead) { (_, url) ->
        val username = httpsAuthService.provideUsername(url) ?: ""
        process.stdin.sendWholeText("$username\n")
      } != null) {
      continue
    }

    if (matchRegex(askPassword, bytesRead) { (_, url) ->
        val password = httpsAuthService.providePassword(url) ?: ""
        process.stdin.sendWholeText("$password\n")
      } != null) {
      continue
    }

    if (matchRegex(authFailed, bytesRead) { (_, url) ->
        httpsAuthService.authFailed(url)
        pipe?.printError(bytesRead)
      } != null) {
      continue
    }

    if (matchRegex(unableToAccess, bytesRead) { (_, url) ->
        httpsAuthService.authFailed(url)
        pipe?.printError(bytesRead)
      } != null) {
      continue
    }

    // Without a pipe, unmatched output is dropped.
    pipe?.print(bytesRead)
  }
}
