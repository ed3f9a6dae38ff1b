package com.intellij.clouds.docker.gateway.executor

import com.intellij.docker.agent.remote.ExecCommandResult
import com.intellij.docker.agent.remote.await
import com.jetbrains.gateway.ssh.deploy.CommandExecutionResultWithRawStreams
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.Date
import kotlinx.coroutines.async

/** The result of an exec as the deploy reads it: the command as it was run, when it started, its exit code and output once it ends. */
internal fun ExecCommandResult.toCommandExecutionResult(lifetime: Lifetime, startTime: Date, rawCommand: String): CommandExecutionResultWithRawStreams {
  val process = lifetime.coroutineScope.async { await() }
  return CommandExecutionResultWithRawStreams(rawCommand, startTime, lifetime.coroutineScope.async { process.await().exitCode },
                                              lifetime.coroutineScope.async { process.await().stdOut },
                                              lifetime.coroutineScope.async { process.await().stdErr })
}
