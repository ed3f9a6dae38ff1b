/*
 * Finds a Docker CLI toolchain kept under the IDE's common data directory, laid out as
 * root/<toolchain id>/<os>-<arch>/docker with docker-buildx and docker-compose in a cli-plugins
 * folder beside it. A "current" file in the root names the active toolchain. Without that file,
 * the newest matching folder that holds all three executables is used. markActive writes that file
 * through a temporary file and a move, and the plugin lookups accept only a docker path at exactly
 * that place under the root.
 */
package com.intellij.docker

import com.intellij.openapi.application.PathManager
import com.intellij.platform.eel.fs.EelFiles
import com.intellij.util.system.CpuArch
import com.intellij.util.system.OS
import com.intellij.util.text.VersionComparatorUtil
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption

/** A toolchain id names a folder: letters and digits in runs joined by single '.', '_' or '-', so never ".." or a path. */
internal val DOCKER_CLI_TOOLCHAIN_ID_PATTERN: Regex = Regex("[A-Za-z0-9]+(?:[._-][A-Za-z0-9]+)*")

object DockerCliToolchain {
  // Any OS other than macOS, Linux or Windows, or any CPU other than x86-64 or ARM64, gives null,
  // and every lookup that takes this as its host then returns null.
  fun currentHost(): Pair<DockerCliHostOs, DockerCliHostArch>? {
    val os = when (OS.CURRENT) {
      OS.macOS -> DockerCliHostOs.MACOS
      OS.Linux -> DockerCliHostOs.LINUX
      OS.Windows -> DockerCliHostOs.WINDOWS
      else -> return null
    }
    val arch = when (CpuArch.CURRENT) {
      CpuArch.X86_64 -> DockerCliHostArch.X64
      CpuArch.ARM64 -> DockerCliHostArch.ARM64
      else -> return null
    }
    return os to arch
  }

  fun findExecutable(): Path? {
    val host = currentHost() ?: return null
    return findExecutable(toolchainRoot(), host)
  }

  internal fun findExecutable(root: Path, host: Pair<DockerCliHostOs, DockerCliHostArch>?): Path? {
    if (host == null) return null
    val os = host.first
    // With no "current" file, every folder whose name matches the id pattern is a candidate,
    // sorted in descending version order (for example 27.1.0 before 27.0.3). Otherwise only the
    // named folder is tried, so an incomplete active toolchain is not replaced by an older one.
    val toolchainDirs = if (Files.notExists(root.resolve(CURRENT_TOOLCHAIN_FILE))) {
      try {
        Files.newDirectoryStream(root).use { directories ->
          // Newest toolchain version first
          directories
            .filter { DOCKER_CLI_TOOLCHAIN_ID_PATTERN.matches(it.fileName.toString()) }
            .sortedWith { left, right ->
              VersionComparatorUtil.compare(right.fileName.toString(), left.fileName.toString())
            }
        }
      } catch (_: IOException) {
        // A missing or unreadable root gives null instead of an exception.
        return null
      }
    }
    else {
      // An unreadable file or an invalid id leaves an empty list, so the result is null.
      listOfNotNull(activeVersionDir(root))
    }
    val (dockerName, buildxName, composeName) = executableNames(os)
    return toolchainDirs.firstNotNullOfOrNull { candidate ->
      findInstalledExecutable(
        installDir = candidate.resolve(platformId(host)),
        dockerName = dockerName,
        buildxName = buildxName,
        composeName = composeName,
      )
    }
  }

  fun findBuildxExecutable(
    dockerExecutable: String,
    host: Pair<DockerCliHostOs, DockerCliHostArch>? = currentHost(),
    root: Path = toolchainRoot(),
  ): Path? {
    // requireExists also checks that docker and both plugins are present. resolveBuildxExecutable
    // skips that check and returns where buildx would be, even before it is installed.
    return findCliPlugin(dockerExecutable, host, root, requireExists = true) { it.second }
  }

  internal fun resolveBuildxExecutable(
    dockerExecutable: String,
    host: Pair<DockerCliHostOs, DockerCliHostArch>? = currentHost(),
    root: Path = toolchainRoot(),
  ): Path? {
    return findCliPlugin(dockerExecutable, host, root, requireExists = false) { it.second }
  }

  fun findComposeExecutable(
    dockerExecutable: String,
    host: Pair<DockerCliHostOs, DockerCliHostArch>? = currentHost(),
    root: Path = toolchainRoot(),
  ): Path? {
    return findCliPlugin(dockerExecutable, host, root, requireExists = true) { it.third }
  }

  fun installDir(descriptor: DockerCliDownloadDescriptor): Path {
    return installDir(descriptor, toolchainRoot())
  }

  internal fun markActive(descriptor: DockerCliDownloadDescriptor, root: Path = toolchainRoot()) {
    // The id becomes a folder name under root and is checked against the same pattern when it is
    // read back in activeVersionDir.
    require(DOCKER_CLI_TOOLCHAIN_ID_PATTERN.matches(descriptor.toolchainId))
    Files.createDirectories(root)
    // The temporary file sits in the same folder as the target, so the move stays on one file
    // system and readers see either the old content or the new content.
    val temporary = Files.createTempFile(root, CURRENT_TOOLCHAIN_FILE, ".tmp")
    try {
      EelFiles.writeString(temporary, descriptor.toolchainId, StandardOpenOption.TRUNCATE_EXISTING)
      try {
        Files.move(
          temporary,
          root.resolve(CURRENT_TOOLCHAIN_FILE),
          StandardCopyOption.ATOMIC_MOVE,
          StandardCopyOption.REPLACE_EXISTING,
        )
      }
      catch (_: AtomicMoveNotSupportedException) {
        // Fall back to a plain replace where the file system cannot move atomically
        Files.move(temporary, root.resolve(CURRENT_TOOLCHAIN_FILE), StandardCopyOption.REPLACE_EXISTING)
      }
    }
    catch (error: Exception) {
      // A failure during cleanup is attached as suppressed, so the original error is still the one
      // thrown.
      try {
        Files.deleteIfExists(temporary)
      }
      catch (cleanupError: Exception) {
        error.addSuppressed(cleanupError)
      }
      throw error
    }
    // After a successful move the temporary path is normally gone, so this usually does nothing.
    Files.deleteIfExists(temporary)
  }

  internal fun findInstalledExecutable(installDir: Path, descriptor: DockerCliDownloadDescriptor): Path? {
    return findInstalledExecutable(
      installDir = installDir,
      dockerName = descriptor.dockerExecutableName,
      buildxName = descriptor.buildxExecutableName,
      composeName = descriptor.composeExecutableName,
    )
  }

  private fun findInstalledExecutable(
    installDir: Path,
    dockerName: String,
    buildxName: String,
    composeName: String,
  ): Path? {
    val docker = installDir.resolve(dockerName)
    val plugins = installDir.resolve(CLI_PLUGINS_DIR)
    // A partial install, for example docker without compose, does not count, and the caller moves
    // on to the next candidate.
    if (isExecutable(docker) && isExecutable(plugins.resolve(buildxName)) && isExecutable(plugins.resolve(composeName))) {
      return docker
    }
    return null
  }

  private fun findCliPlugin(
    dockerExecutable: String,
    host: Pair<DockerCliHostOs, DockerCliHostArch>?,
    root: Path,
    requireExists: Boolean,
    pluginName: (Triple<String, String, String>) -> String,
  ): Path? {
    if (host == null) return null
    val names = executableNames(host.first)
    val suppliedDocker = Path.of(dockerExecutable).normalize()
    // For root/27.1.0/<os>-<arch>/docker, the grandparent is root/27.1.0. A path with fewer than
    // two parents gives null.
    val versionDir = suppliedDocker.parent?.parent ?: return null
    // normalize has already removed "." and ".." parts, so a docker found elsewhere, such as on
    // PATH, is rejected here.
    if (versionDir.parent != root.normalize() || !DOCKER_CLI_TOOLCHAIN_ID_PATTERN.matches(versionDir.fileName.toString())) {
      return null
    }
    // The file name must also match the host, so a docker built for another OS or architecture is
    // refused.
    if (suppliedDocker != versionDir.resolve(platformId(host)).resolve(names.first)) return null
    if (requireExists && findInstalledExecutable(suppliedDocker.parent, names.first, names.second, names.third) == null) {
      return null
    }
    return suppliedDocker.parent.resolve(CLI_PLUGINS_DIR).resolve(pluginName(names))
  }

  private fun activeVersionDir(root: Path): Path? {
    val id = try {
      // trim drops surrounding whitespace, such as a trailing newline added when the file is
      // edited.
      EelFiles.readString(root.resolve(CURRENT_TOOLCHAIN_FILE)).trim()
    }
    catch (_: IOException) {
      return null
    }
    if (!DOCKER_CLI_TOOLCHAIN_ID_PATTERN.matches(id)) return null
    return root.resolve(id)
  }

  private fun platformId(host: Pair<DockerCliHostOs, DockerCliHostArch>): String {
    return host.first.feedName + "-" + host.second.feedName
  }

  private fun executableNames(os: DockerCliHostOs): Triple<String, String, String> {
    // Windows executables need the .exe suffix, so for example docker.exe is looked up.
    val suffix = if (os == DockerCliHostOs.WINDOWS) ".exe" else ""
    return Triple("docker$suffix", "docker-buildx$suffix", "docker-compose$suffix")
  }

  private fun toolchainRoot(): Path {
    return PathManager.getCommonDataPath().resolve(TOOLCHAIN_DIR)
  }

  private fun installDir(descriptor: DockerCliDownloadDescriptor, root: Path): Path {
    return root.resolve(descriptor.toolchainId).resolve(descriptor.id)
  }

  private fun isExecutable(path: Path): Boolean {
    // On Windows any regular file is accepted; elsewhere the file must also be executable.
    return Files.isRegularFile(path) && (OS.CURRENT == OS.Windows || Files.isExecutable(path))
  }

  private const val TOOLCHAIN_DIR = "docker-cli"
  private const val CLI_PLUGINS_DIR = "cli-plugins"
  private const val CURRENT_TOOLCHAIN_FILE = "current"
}
