package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.git.execGit
import com.intellij.docker.auth.SshGuiAuthService
import com.intellij.openapi.diagnostic.logger

private val logger by lazy { logger<DevcontainerSetupGitContextComponent>() }

private suspend fun getHeadBranch(url: String): String {
  val gitResult = SshGuiAuthService.getInstance().execGit("remote", "show", url, workDir = null)
  if (gitResult.exitCode == 0) {
    val headBranchLabel = "HEAD branch: "
    // Throws NoSuchElementException if no output line carries the label.
    return gitResult.stdOut.map(String::trim).first { it.startsWith(headBranchLabel) }
      .removePrefix(headBranchLabel)
  }
  // A non-zero git exit is raised with git's stderr as the message.
  throw IllegalStateException(gitResult.stdErr.joinToString("\n"))
}

private suspend fun getRemoteGitBranches(url: String): List<String> {
  val gitResult = SshGuiAuthService.getInstance().execGit("ls-remote", "--heads", url, workDir = null)
  if (gitResult.exitCode == 0) {
    return if (gitResult.stdOut.isEmpty()) {
      throw IllegalStateException("Can not find branches in the repository")
    }
    else gitResult.stdOut.mapNotNull {
      // Each line is "<hash> <ref>". The last non-blank token is the ref, so "abc1
      // refs/heads/main" yields "main".
      it.split("\\s".toRegex()).findLast(String::isNotBlank)
    }.map { it.removePrefix("refs/heads/") }
  }
  throw IllegalStateException(gitResult.stdErr.joinToString("\n"))
}
