/*
 * Describes X11 forwarding settings and opens a local connection to the X server named by the
 * display. makeMitMagicCookie asks xauth for an MIT-MAGIC-COOKIE-1 value. For untrusted forwarding
 * it first generates an untrusted cookie in a temporary authority file. If that yields nothing, it
 * falls back to a random cookie, but only when forwarding is trusted. tryConnect validates the
 * display name, then tries a macOS socket path, then the usual DISPLAY forms over Unix or TCP
 * sockets, and finally TCP localhost:6000 on Windows.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.execution.util.ExecUtil
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.system.OS
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.UnixDomainSocketAddress
import java.security.SecureRandom

data class X11Forwarding(
  val trusted: Boolean,
  val xAuthLocation: String = defaultXAuthLocation,
  val displayName: String = X11DisplayNameGetter.instance.display
) {
  companion object {
    @JvmStatic
    val defaultXAuthLocation: String
      get() = when (OS.CURRENT) {
        OS.Windows -> ""
        OS.macOS -> "xauth"
        else -> PathEnvironmentVariableUtil.findFirst("xauth")?.toString() ?: ""
      }

    const val MIT_MAGIC_COOKIE = "MIT-MAGIC-COOKIE-1"
  }

  /**
   * The screen number follows the dot after the last colon, so "host:10.2" gives 2, while
   * "host:10" or an empty name gives 0.
   */
  val screen: Int
    get() = displayName.takeIf { it.isNotEmpty() }?.let { d ->
      Regex("^.*:[0-9]*[.]([0-9]+)$").find(d)?.let { m -> m.groupValues.getOrNull(1)?.toInt() }
    } ?: 0

  fun makeMitMagicCookie(): String? {
    if (xAuthLocation.isNotEmpty()) {
      val fileName = "xauthfile"
      // For untrusted forwarding a separate cookie is generated into a temporary authority file
      val xAuthDir = if (trusted) null else FileUtil.createTempDirectory("ssh-idea-", null, true).let { dir ->
        val xAuthCmd = GeneralCommandLine(
          xAuthLocation,
          "-f", File(dir, fileName).absolutePath,
          "generate", displayName, MIT_MAGIC_COOKIE, "untrusted"
        )
        xAuthCmd.withRedirectErrorStream(true)
        val out = ExecUtil.execAndGetOutput(xAuthCmd, 2_000)
        if (out.exitCode == 0) {
          dir
        }
        else {
          LOG.warn("Command ${xAuthCmd.commandLineString} exited with code ${out.exitCode}, output: ${out.stdout}")
          // On failure the directory is removed and xAuthDir becomes null, so the list step below
          // reads xauth's default authority file instead.
          FileUtil.delete(dir)
          null
        }
      }
      // The finally block deletes the temporary directory whether listing succeeds, returns
      // nothing, or throws.
      try {
        val xAuthListCmd = GeneralCommandLine(xAuthLocation)
        if (xAuthDir != null) xAuthListCmd.addParameters("-f", File(xAuthDir, fileName).absolutePath)
        xAuthListCmd.addParameters("list", displayName)
        // Only the first output line is read, and its third non-blank space-separated field is
        // taken as the cookie. Fewer fields give null.
        val cookie = ExecUtil.execAndReadLine(xAuthListCmd)?.splitToSequence(' ')?.filterNot(String::isBlank)?.toList()?.getOrNull(2)
        if (cookie != null) {
          return cookie
        }
      } finally {
        if (xAuthDir != null) FileUtil.delete(xAuthDir)
      }
    }
    // This is reached when xauth is absent or produced no cookie. Untrusted forwarding then gets
    // null rather than a made-up cookie.
    if (trusted) {
      LOG.info("Generating random X11 cookie without `xauth`")
      // The mask clears the sign bit and the lowest bit, so the hex string never has a minus sign.
      return SecureRandom().nextLong().let { it and 0x7FFFFFFF_FFFFFFFEL }.toString(16)
    }
    return null
  }
}

private val LOG = logger<X11Forwarding>()

// X11 display N listens on TCP port 6000 + N
private const val minimalX11Port = 6_000

/**
 * An empty value passes. Otherwise only letters, digits and : / . _ - are allowed, and the length
 * must stay under 512, or IllegalArgumentException is thrown.
 */
internal fun verifyDisplay(value: String) {
  if (value.isNotEmpty()) {
    if (!Regex("^[A-Za-z0-9:/._-]+$").matches(value)) {
      throw IllegalArgumentException("DISPLAY = `${value}` contains invalid character")
    }

    if (value.length >= 1024 / 2) {
      throw IllegalArgumentException("DISPLAY is too long")
    }
  }
}

// Server socket can be of any type from `SocketAddress` hierarchy
private fun SocketAddress.tryConnect() = Socket().also { s -> s.connect(this) }

private fun tryConnectToRegularDisplay(d: String): Socket? {
  // DISPLAY formats:
  // * :123 or :123.0 => unix:/tmp/.X11-unix/X123
  // * unix:/tmp/.X11-unix/X123 => /tmp/.X11-unix/X123
  // * host:123 => tcp host:6000+123
  if (Regex("^:[0-9]+(\\.[0-9]+)?$").matches(d)) {
    val path = "/tmp/.X11-unix/X${d.substring(1).substringBefore('.')}"
    LOG.info("DISPLAY=$d points to unix:$path")
    return UnixDomainSocketAddress.of(path).tryConnect()
  }
  if (d.startsWith("unix:")) {
    LOG.info("DISPLAY=$d points to $d")
    return UnixDomainSocketAddress.of(d.substring("unix:".length)).tryConnect()
  }
  // The last colon separates host from display number. For example, "localhost:10.0" resolves
  // localhost and targets port 6010.
  val colonIdx = d.lastIndexOf(':')
  if (colonIdx < 0) {
    return null
  }
  val addr = d.substring(0, colonIdx).let {
    try {
      InetAddress.getByName(it)
    } catch (e : Throwable) {
      LOG.warn("Can't resolve $it", e)
      null
    }
  }
  // Only ports from 6000 up to 65535 are accepted
  val port = try { d.substring(colonIdx + 1).substringBefore('.').toInt() + minimalX11Port } catch (e : Throwable) { -1 }
  // An unparsable number yields -1 here and therefore null. Connection failures are not caught and
  // propagate as IOException.
  if (addr == null || port !in minimalX11Port until 65536) {
    return null
  }
  LOG.info("DISPLAY=$d points to $addr:$port")
  return InetSocketAddress(addr, port).tryConnect()
}

private fun tryConnectToWindowsDisplay(): Socket? {
  if (SystemInfo.isWindows) {
    LOG.info("Trying tcp:localhost:6000 on Windows")
    // Only IOException is swallowed, so an unreachable Windows X server just yields null.
    return try {
      InetSocketAddress(InetAddress.getLoopbackAddress(), 6000).tryConnect()
    } catch (ignored: IOException) { null }
  }
  return null
}

private fun tryConnectToXquartz(d: String): Socket? {
  if (!SystemInfo.isMac) {
    return null
  }
  // d must be non-empty, which tryConnect guarantees before calling.
  if (d[0] != '/' ) {
    return null
  }
  if (File(d).exists() ) {
    LOG.info("DISPLAY=$d is a macOS socket that points to unix:$d")
    return UnixDomainSocketAddress.of(d).tryConnect()
  }
  // If the path doesn't exist, the part before the last dot is tried, so "/tmp/sock:0.0" becomes
  // "/tmp/sock:0".
  val substr = d.substringBeforeLast('.', "")
  if (substr != "") {
    LOG.info("DISPLAY=$d is a Mac X socket that points to unix:$substr")
    return UnixDomainSocketAddress.of(substr).tryConnect()
  }
  return null
}

@Throws(IOException::class)
fun X11Forwarding.tryConnect(): Socket? {
  val d = displayName.takeIf { it.isNotEmpty() }
  if (d != null) {
    // A malformed name throws IllegalArgumentException here, before any connection attempt.
    verifyDisplay(d)
    val s = tryConnectToXquartz(d) ?: tryConnectToRegularDisplay(d)
    if (s != null) {
      return s
    }
  }
  // The Windows fallback also runs when the display name is empty or none of its forms matched.
  val s = tryConnectToWindowsDisplay()
  if (s != null) {
    return s
  }
  LOG.info("Can't extract path to X11 socket from DISPLAY=${displayName}")
  return null
}
