// Stand-in for the remote-development host's result of a command run on a host: the command, when it started, and how it ended.
package com.jetbrains.gateway.ssh.deploy

import java.util.Date
import kotlinx.coroutines.Deferred

class CommandExecutionResultWithRawStreams(
  val command: String,
  val startTime: Date,
  val exitCode: Deferred<Int>,
  val stdout: Deferred<List<String>>,
  val stderr: Deferred<List<String>>,
)
