package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.ijent.spi.ijentShellBootstrapCommand

/**
 * The shell command for the recovery shell on the remote host. POSIX hosts get a plain
 * `/bin/sh`; Windows hosts get the IJent shell bootstrap command.
 */
internal fun recoveryShellCommand(osFamily: EelOsFamily): List<String> = when (osFamily) {
  // There is no else branch, so a new EelOsFamily will not compile here until it gets a command.
  EelOsFamily.Posix -> listOf("/bin/sh")
  EelOsFamily.Windows -> listOf(ijentShellBootstrapCommand)
}
