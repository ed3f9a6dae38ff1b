package com.intellij.clouds.docker.gateway.git

import com.intellij.docker.auth.SshGuiAuthService
import java.nio.file.Path
import kotlin.io.path.isDirectory
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object GitConfigHelper {
  /**
   * The user's global git settings (`git config --global --list`) as git sees them from [contextPath] (a folder, or a file in
   * one); empty where git has none or cannot be run.
   */
  suspend fun getGlobalGitConfig(contextPath: Path?): Map<String, String> {
    val folder = contextPath?.let { if (it.isDirectory()) it else it.parent }?.takeIf { it.isDirectory() }
    val result = runCatching { SshGuiAuthService.getInstance().execGit("config", "--global", "--list", workDir = folder?.toFile()) }.getOrNull()
    if (result == null || result.exitCode != 0) return emptyMap()
    return result.stdOut.mapNotNull { line -> line.indexOf('=').takeIf { it > 0 }?.let { line.substring(0, it) to line.substring(it + 1) } }.toMap()
  }
}
