package com.intellij.ssh

import java.util.concurrent.TimeUnit

object SshConnectionUtil {
  /** Zero or less means no timeout and gives 0; a timeout beyond Int.MAX_VALUE ms is capped. */
  @JvmStatic
  fun toTimeoutInMillis(timeout: Long, timeUnit: TimeUnit): Int =
    if (timeout <= 0) 0 else timeUnit.toMillis(timeout).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

  /** The message of [e] to show a person, with those of its causes after it where [withCauses]; null where there is none. */
  @JvmStatic
  fun getMessage(e: Throwable, withCauses: Boolean): String? =
    generateSequence(e) { if (withCauses) it.cause else null }.mapNotNull { it.message?.takeIf(String::isNotBlank) }.distinct()
      .joinToString(": ").ifEmpty { null }

  /** The prompt PAM's unix module shows for the account password, e.g. `Password: `. */
  @JvmStatic
  fun isPamUnixPasswordPrompted(prompt: String): Boolean =
    prompt.trim().removeSuffix(":").trim().equals("password", ignoreCase = true)
}
