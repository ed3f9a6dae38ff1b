package com.intellij.clouds.docker.gateway.utils

import com.jetbrains.gateway.ssh.deploy.ShellArgument

/** The text of a path of the host. */
internal fun getPathString(remotePath: ShellArgument): String = when (remotePath) {
  is ShellArgument.PlainText -> remotePath.text
}
