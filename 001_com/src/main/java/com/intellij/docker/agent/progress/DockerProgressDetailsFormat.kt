package com.intellij.docker.agent.progress

import java.util.Locale
import org.jetbrains.annotations.ApiStatus

/** How sizes are written in progress details, as `docker` writes them: decimal units, three significant digits. */
@ApiStatus.Internal
object DockerProgressDetailsFormat {
  private val UNITS = arrayOf("B", "kB", "MB", "GB", "TB", "PB")

  /** 512 gives `512B`, 1_500_000 gives `1.5MB`, 123_456_789 gives `123MB`. */
  @JvmStatic
  fun humanSizeBytes(bytes: Long): String {
    var size = bytes.toDouble()
    var unit = 0
    while (String.format(Locale.ROOT, "%.3g", size).toDouble() >= 1000 && unit < UNITS.size - 1) {
      size /= 1000
      unit++
    }
    return String.format(Locale.ROOT, "%.3g", size).let { if ('.' in it) it.trimEnd('0').trimEnd('.') else it } + UNITS[unit]
  }
}
