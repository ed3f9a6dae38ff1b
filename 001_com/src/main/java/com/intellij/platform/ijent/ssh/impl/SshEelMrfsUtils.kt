package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.UserHostPort
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
object SshEelMrfsUtils {
  /**
   * Windows hosts use a UNC-style prefix, Posix hosts a top-level directory name.
   */
  internal val sshPathPrefix: String = when (LocalEelDescriptor.osFamily) {
    EelOsFamily.Windows -> """\\ssh.ij\"""
    EelOsFamily.Posix -> "/\$ssh.ij-"
  }

  /**
   * Incoming paths are matched with forward slashes, so "\\ssh.ij\" is compared as "//ssh.ij/".
   */
  private val sshPathPrefixOsIndependent: String = sshPathPrefix.replace('\\', '/')
  internal val sshPathPrefixIgnoreCase: Boolean = when (LocalEelDescriptor.osFamily) {
    EelOsFamily.Windows -> true
    EelOsFamily.Posix -> false
  }

  @JvmStatic
  @VisibleForTesting
  fun extractDescriptorFromPath(rawPath: String): SshEelDescriptor? {
    if (!rawPath.startsWith(sshPathPrefixOsIndependent, sshPathPrefixIgnoreCase)) return null

    var osFamilyMarkerStart = sshPathPrefixOsIndependent.length
    val osFamily = when {
      // The two-character marker after the prefix gives the remote OS; any other marker is not an
      // ssh path.
      rawPath.startsWith("w\$", osFamilyMarkerStart) -> EelOsFamily.Windows
      rawPath.startsWith("u\$", osFamilyMarkerStart) -> EelOsFamily.Posix
      else -> return null
    }
    osFamilyMarkerStart += 2

    val slashIndex = rawPath.indexOf('/', osFamilyMarkerStart)
    val uhpEnd = when {
      slashIndex == -1 -> rawPath.length
      else -> when (LocalEelDescriptor.osFamily) {
        // On a Windows host a backslash before the first slash also ends the user-host-port part.
        EelOsFamily.Windows -> rawPath.indexOf('\\', osFamilyMarkerStart).takeIf { it in 0 until slashIndex } ?: slashIndex
        EelOsFamily.Posix -> slashIndex
      }
    }
    val pathRest = rawPath.substring(uhpEnd)

    when (osFamily) {
      EelOsFamily.Windows ->
        if (pathRest.trimEnd('/').let { it.isEmpty() || it == "/@" }) {
          return null
        }

      EelOsFamily.Posix -> Unit
    }

    // '@' separates the user and '$' the port.
    val uhp = UserHostPort.parse(rawPath, osFamilyMarkerStart, uhpEnd, '@', '$')

    return SshEelDescriptor(
      osFamily = osFamily,
      uhp = uhp,
    )
  }

  @JvmStatic
  fun getRootPath(descriptor: SshEelDescriptor): String = buildString {
    append(sshPathPrefix)
    append(when (descriptor.osFamily) {
             EelOsFamily.Windows -> "w\$"
             EelOsFamily.Posix -> "u\$"
           })
    descriptor.uhp.user?.let { user ->
      append(user)
      append('@')
    }
    append(descriptor.uhp.host)
    descriptor.uhp.port?.let { port ->
      append('$')
      append(port)
    }
  }
}
