package com.intellij.ssh

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Answers the prompts of a command patched by [RunViaSudoInfo] from [passwordProvider], writing the
 * password to [stdin] and reading [stderr] until the success marker or the end.
 */
class SudoPromptFiniteStateMachine(
  private val stdin: OutputStream,
  private val stderr: InputStream,
  private val previousPasswordWasWrong: Boolean,
  private val info: RunViaSudoInfo,
  private val passwordProvider: PasswordStringProvider,
) {
  /**
   * True when sudo ran the command; the stream is the rest of stderr after the marker, or all sudo
   * wrote when it did not.
   */
  fun doWork(): Pair<Boolean, InputStream> {
    val seen = StringBuilder()
    var prompts = 0
    while (true) {
      val byte = stderr.read()
      if (byte < 0) return false to ByteArrayInputStream(seen.toString().toByteArray())
      seen.append(byte.toChar())
      when {
        seen.endsWith(info.prompt) -> {
          seen.setLength(seen.length - info.prompt.length)
          val wasWrong = previousPasswordWasWrong || prompts > 0
          if (prompts > 0) passwordProvider.previousPasswordWasWrong()
          val password = passwordProvider.provide(wasWrong) ?: return false to ByteArrayInputStream(seen.toString().toByteArray())
          prompts++
          stdin.write("$password\n".toByteArray())
          stdin.flush()
        }
        seen.endsWith(info.successMarker) -> {
          return true to skipNewline(stderr)
        }
      }
    }
  }

  /** The newline echo writes after the marker is not the command's. */
  private fun skipNewline(stream: InputStream): InputStream = stream.buffered().also {
    it.mark(1)
    if (it.read() != '\n'.code) it.reset()
  }
}
