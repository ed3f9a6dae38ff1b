/*
 * Runs git on the IO dispatcher with the receiver's askPassEnvs and suspends until the call's
 * result is ready, then returns it.
 */
package com.intellij.clouds.docker.gateway.git

import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.auth.SshGuiAuthService
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.utils.tryFindExePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Each call looks up the git executable afresh before running it.
 */
suspend fun SshGuiAuthService.execGit(vararg args: String, workDir: File?): ProcessResult = withContext(Dispatchers.IO) {
  val gitExePath = tryFindExePath("git", false, ::CliExecutor)
  val git = CliExecutor(gitExePath)
  // A null workDir runs git in the current folder.
  val cliGitExe = git.execAsyncWithResult(args.toList(), askPassEnvs, workDirectory = workDir?.path)
  cliGitExe.await()
}
