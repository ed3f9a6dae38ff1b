package com.intellij.ssh.impl.eel.channels

import com.intellij.platform.eel.EelProcess
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.impl.eel.EelSshConnection

/** A login shell started through the remote environment's exec API: the streams of a command. */
internal class EelShellChannel(connection: EelSshConnection, process: EelProcess) : ShellChannel,
                                                                                    ExecChannel by EelExecChannel(connection, process, true)
