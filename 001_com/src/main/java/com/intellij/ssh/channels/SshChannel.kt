/*
 * A closeable channel of an SSH connection that reports whether it is connected.
 */
package com.intellij.ssh.channels

import java.io.Closeable

interface SshChannel : Closeable {
  val isConnected: Boolean
}
