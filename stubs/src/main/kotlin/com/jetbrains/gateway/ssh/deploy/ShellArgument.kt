// Stand-in for the remote-development host's shell argument: a word of a command run on a host.
package com.jetbrains.gateway.ssh.deploy

sealed class ShellArgument {
  /** A word taken as it is. */
  class PlainText(val text: String) : ShellArgument() {
    override fun toString(): String = text
  }
}
