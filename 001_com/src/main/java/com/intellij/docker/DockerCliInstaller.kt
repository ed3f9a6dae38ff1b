/*
 * Downloads, checks and installs a Docker CLI toolchain of three binaries: the docker executable,
 * which is unpacked from an archive, and the buildx and compose plugins. install downloads all
 * three into a temporary directory and verifies their SHA-256 digests. It then lays them out in a
 * staging directory beside the install directory and runs each binary to confirm it starts.
 * Finally promote moves the staging directory into place under a file lock, first moving any
 * existing directory aside so it can be restored on failure.
 */
package com.intellij.docker

import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.io.NioFiles
import com.intellij.platform.eel.fs.EelFileUtils
import com.intellij.util.download.DownloadableFileService
import com.intellij.util.io.Decompressor
import com.intellij.util.io.sha256Hex
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption

object DockerCliInstaller {
  private val LOG = logger<DockerCliInstaller>()

  /**
   * Returns early when an installed executable is already found; promote repeats this check under
   * the lock, because another process may finish an install in the meantime.
   */
  fun install(descriptor: DockerCliDownloadDescriptor, indicator: ProgressIndicator) {
    val installDir = DockerCliToolchain.installDir(descriptor)
    Files.createDirectories(installDir.parent)
    if (DockerCliToolchain.findInstalledExecutable(installDir, descriptor) != null) return

    // Staging sits in the same parent as the install directory so the final move can stay on one
    // file system, and the temp-name suffix keeps concurrent attempts apart.
    val stagingDir = Files.createTempDirectory(installDir.parent, installDir.fileName.toString() + ".incomplete")
    try {
      val downloadDir = Files.createTempDirectory("docker-cli-download-")
      try {
        // Maps each download URL to its local file; getValue throws if one of the descriptor's
        // URLs is missing from the result.
        val downloaded = download(descriptor, downloadDir)
        installDownloadedToolchain(
          descriptor = descriptor,
          dockerArchive = downloaded.getValue(descriptor.dockerUrl),
          buildx = downloaded.getValue(descriptor.buildxUrl),
          compose = downloaded.getValue(descriptor.composeUrl),
          stagingDir = stagingDir,
        )

        indicator.text = DockerBundle.message("DockerCliDownload.progress.verifying")
        validate(stagingDir, descriptor)
        promote(stagingDir, installDir, descriptor)
      }
      finally {
        deleteQuietly(downloadDir)
      }
    }
    finally {
      // deleteQuietly only logs failures, so cleanup cannot replace an exception thrown by the
      // install steps.
      deleteQuietly(stagingDir)
    }
  }

  private fun download(descriptor: DockerCliDownloadDescriptor, targetDir: Path): Map<String, Path> {
    val service = DownloadableFileService.getInstance()
    val downloads = listOf(
      service.createFileDescription(descriptor.dockerUrl, descriptor.dockerArchiveFileName),
      service.createFileDescription(descriptor.buildxUrl, descriptor.buildxFileName),
      service.createFileDescription(descriptor.composeUrl, descriptor.composeFileName),
    )
    return service.createDownloader(downloads, DockerBundle.message("DockerCliDownload.progress.title"))
      .download(targetDir.toFile())
      .associate { it.second.downloadUrl to it.first.toPath() }
  }

  internal fun installDownloadedToolchain(
    descriptor: DockerCliDownloadDescriptor,
    dockerArchive: Path,
    buildx: Path,
    compose: Path,
    stagingDir: Path,
  ) {
    verifySha256(dockerArchive, descriptor.dockerSha256)
    verifySha256(buildx, descriptor.buildxSha256)
    verifySha256(compose, descriptor.composeSha256)
    // The resulting layout has the docker executable at the staging root and both plugins under
    // cli-plugins, which is the layout validate runs.
    val pluginsDir = stagingDir.resolve("cli-plugins")
    Files.createDirectories(pluginsDir)

    val extractedDocker = stagingDir.resolve("docker-archive")
    Files.createDirectories(extractedDocker)
    // Windows archives are unpacked as zip and every other host's archive as tar.
    if (descriptor.os == DockerCliHostOs.WINDOWS) Decompressor.Zip(dockerArchive).extract(extractedDocker)
    else Decompressor.Tar(dockerArchive).extract(extractedDocker)

    val dockerTarget = stagingDir.resolve(descriptor.dockerExecutableName)
    val buildxTarget = pluginsDir.resolve(descriptor.buildxExecutableName)
    val composeTarget = pluginsDir.resolve(descriptor.composeExecutableName)
    Files.copy(extractedDocker.resolve(descriptor.dockerArchiveBinary), dockerTarget)
    Files.copy(buildx, buildxTarget)
    Files.copy(compose, composeTarget)
    // Only the docker binary is kept, so the rest of the unpacked archive is removed before
    // promotion.
    EelFileUtils.deleteRecursively(extractedDocker)

    if (descriptor.os != DockerCliHostOs.WINDOWS) {
      listOf(dockerTarget, buildxTarget, composeTarget).forEach(NioFiles::setExecutable)
    }
  }

  private fun verifySha256(file: Path, expected: String) {
    val actual = sha256Hex(file)
    if (actual != expected) throw IOException("SHA-256 mismatch for ${file.fileName}: expected $expected, got $actual")
  }

  private fun validate(stagingDir: Path, descriptor: DockerCliDownloadDescriptor) {
    validateExecutable(stagingDir.resolve(descriptor.dockerExecutableName), "--version")
    validateExecutable(stagingDir.resolve("cli-plugins").resolve(descriptor.buildxExecutableName), "version")
    validateExecutable(stagingDir.resolve("cli-plugins").resolve(descriptor.composeExecutableName), "version")
  }

  private fun validateExecutable(executable: Path, vararg args: String) {
    // Each binary gets 30 seconds, and a timeout or any non-zero exit fails the whole install with
    // the trimmed stderr in the message.
    val output = CapturingProcessHandler(GeneralCommandLine(executable.toString()).withParameters(*args)).runProcess(30_000)
    if (output.isTimeout || output.exitCode != 0) {
      throw IOException("Downloaded executable failed validation: $executable (${output.stderr.trim()})")
    }
  }

  internal fun promote(stagingDir: Path, installDir: Path, descriptor: DockerCliDownloadDescriptor) {
    // A file lock next to the install directory serializes concurrent installations
    val lockFile = installDir.resolveSibling(installDir.fileName.toString() + ".lock")
    FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE).use { channel ->
      channel.lock().use {
        // The staging copy is then left for install's finally block to delete.
        if (DockerCliToolchain.findInstalledExecutable(installDir, descriptor) != null) return

        // Adding the pid and nanoTime keeps backup names distinct across processes and repeated
        // attempts.
        val replacedDir = installDir.resolveSibling(installDir.fileName.toString() + ".replaced-" + ProcessHandle.current().pid() + "-" + System.nanoTime())
        var previousInstallationPreserved = false
        var promoted = false
        try {
          // A directory that exists without a found executable is moved aside rather than deleted,
          // so it can be put back if the new one fails to move in.
          if (Files.exists(installDir)) {
            moveDirectory(installDir, replacedDir)
            previousInstallationPreserved = true
          }
          moveDirectory(stagingDir, installDir)
          promoted = true
        }
        catch (e: Exception) {
          // Restore the previous installation if the new one could not be moved in place
          if (previousInstallationPreserved && !Files.exists(installDir)) {
            try {
              moveDirectory(replacedDir, installDir)
            }
            catch (rollbackError: Exception) {
              // Attaching the rollback error as suppressed lets the original move failure remain
              // the exception that propagates.
              e.addSuppressed(rollbackError)
            }
          }
          throw e
        }
        // The backup is removed only once the new installation is in place, and a failed delete is
        // only logged.
        if (Files.exists(replacedDir)) deleteQuietly(replacedDir)
      }
    }
  }

  private fun moveDirectory(source: Path, target: Path) {
    try {
      // The fallback to a plain move covers file systems that reject atomic moves.
      Files.move(source, target, StandardCopyOption.ATOMIC_MOVE)
    }
    catch (e: AtomicMoveNotSupportedException) {
      LOG.warn("Atomic move is not supported for $source, using a regular move", e)
      Files.move(source, target)
    }
  }

  private fun deleteQuietly(path: Path) {
    try {
      EelFileUtils.deleteRecursively(path)
    }
    catch (e: Exception) {
      LOG.warn("Failed to delete $path", e)
    }
  }
}
