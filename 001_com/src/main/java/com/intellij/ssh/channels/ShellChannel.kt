package com.intellij.ssh.channels

/** A login shell: the same streams as a command. */
interface ShellChannel : ExecChannel
