/*
 * Copies chosen prebuilt IJent binaries out of a versioned tar.gz archive into a target directory.
 * The object holds a fixed table that maps plugin target keys to binary file names. downloadIjent
 * takes a list of such names. It reads the version from the dependency properties, builds the
 * artifact URI, downloads and extracts the archive into the cache under the community root, and
 * then copies each listed file that is present on the IO dispatcher.
 */
package com.intellij.platform.commercial.dependencies

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.createParentDirectories
import kotlin.io.path.exists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.intellij.build.dependencies.BuildDependenciesCommunityRoot
import org.jetbrains.intellij.build.dependencies.BuildDependenciesDownloader
import org.jetbrains.intellij.build.dependencies.extractFileToCacheLocation
import org.jetbrains.intellij.build.downloadFileToCacheLocation

/**
 * This is a simplified standalone downloader of pre-built IJent binaries.
 */
object IjentDownloader {
  /**
   * That's the mapping between plugin target with the platform the build is done for
   * and the list of filenames of IJent binaries from the downloaded archive.
   */
  val binaryFilePluginResources: Map<String, List<String>> = mapOf(
    "intellij.platform.ijent.bundledBinaries-linux-x86_64" to listOf(
      "ijent-x86_64-unknown-linux-musl-release",
      "ijent-aarch64-unknown-linux-musl-release",
    ),
    "intellij.platform.ijent.additionalBinaries-linux-x86_64" to listOf(
      "ijent-x86_64-pc-windows-gnullvm-release.exe",
      "ijent-aarch64-pc-windows-gnullvm-release.exe",
      "ijent-x86_64-apple-darwin-release",
      "ijent-aarch64-apple-darwin-release",
      "ijent-armv7-unknown-linux-musleabihf-release",
    ),
    "intellij.platform.ijent.bundledBinaries-linux-arm64" to listOf(
      "ijent-x86_64-unknown-linux-musl-release",
      "ijent-aarch64-unknown-linux-musl-release",
    ),
    "intellij.platform.ijent.additionalBinaries-linux-arm64" to listOf(
      "ijent-x86_64-pc-windows-gnullvm-release.exe",
      "ijent-aarch64-pc-windows-gnullvm-release.exe",
      "ijent-x86_64-apple-darwin-release",
      "ijent-aarch64-apple-darwin-release",
      "ijent-armv7-unknown-linux-musleabihf-release",
    ),
    "intellij.platform.ijent.bundledBinaries-windows-x86_64" to listOf(
      "ijent-x86_64-unknown-linux-musl-release",
      "ijent-aarch64-unknown-linux-musl-release",
      "ijent-x86_64-pc-windows-gnullvm-release.exe",
    ),
    "intellij.platform.ijent.additionalBinaries-windows-x86_64" to listOf(
      "ijent-aarch64-pc-windows-gnullvm-release.exe",
      "ijent-x86_64-apple-darwin-release",
      "ijent-aarch64-apple-darwin-release",
      "ijent-armv7-unknown-linux-musleabihf-release",
    ),
    "intellij.platform.ijent.bundledBinaries-windows-arm64" to listOf(
      "ijent-x86_64-unknown-linux-musl-release",
      "ijent-aarch64-unknown-linux-musl-release",
      "ijent-aarch64-pc-windows-gnullvm-release.exe",
    ),
    "intellij.platform.ijent.additionalBinaries-windows-arm64" to listOf(
      "ijent-x86_64-pc-windows-gnullvm-release.exe",
      "ijent-x86_64-apple-darwin-release",
      "ijent-aarch64-apple-darwin-release",
      "ijent-armv7-unknown-linux-musleabihf-release",
    ),
    "intellij.platform.ijent.bundledBinaries-mac-x86_64" to listOf(
      "ijent-x86_64-unknown-linux-musl-release",
      "ijent-aarch64-unknown-linux-musl-release",
      "ijent-x86_64-apple-darwin-release",
    ),
    "intellij.platform.ijent.additionalBinaries-mac-x86_64" to listOf(
      "ijent-x86_64-pc-windows-gnullvm-release.exe",
      "ijent-aarch64-pc-windows-gnullvm-release.exe",
      "ijent-aarch64-apple-darwin-release",
      "ijent-armv7-unknown-linux-musleabihf-release",
    ),
    "intellij.platform.ijent.bundledBinaries-mac-arm64" to listOf(
      "ijent-x86_64-unknown-linux-musl-release",
      "ijent-aarch64-unknown-linux-musl-release",
      "ijent-aarch64-apple-darwin-release",
    ),
    "intellij.platform.ijent.additionalBinaries-mac-arm64" to listOf(
      "ijent-x86_64-pc-windows-gnullvm-release.exe",
      "ijent-aarch64-pc-windows-gnullvm-release.exe",
      "ijent-x86_64-apple-darwin-release",
      "ijent-armv7-unknown-linux-musleabihf-release",
    ),
  )

  /**
   * The file names are resolved against the root of the extracted archive. A name that is not in
   * the archive is skipped without error, and an existing file at the destination is overwritten.
   */
  suspend fun downloadIjent(communityRoot: BuildDependenciesCommunityRoot, targetDir: Path, filenames: List<String>) {
    // This one version value chooses the archive to fetch, so changing it in the dependency
    // properties changes every binary copied.
    val ijentVersion = BuildDependenciesDownloader.getDependencyProperties(communityRoot).get("ijentVersion")

    // The URI follows the Maven repository layout from the repository base, group, artifact,
    // version and the "tar.gz" packaging. The file is kept in the cache location tied to the
    // community root.
    val binariesTarGz = downloadFileToCacheLocation(BuildDependenciesDownloader.getUriForMavenArtifact(
      "https://artifacts.example/intellij-dependencies",
      "com.intellij.platform.ijent",
      "ijent",
      ijentVersion,
      "tar.gz",
    ).toString(), communityRoot)
    // The returned path is the extracted archive's directory, which is the base for every file
    // name lookup below.
    val binariesRoot = extractFileToCacheLocation(binariesTarGz, communityRoot)

    // The existence checks, directory creation and copies are blocking file I/O, so they run on
    // the IO dispatcher rather than the caller's context.
    withContext(Dispatchers.IO) {
      for (filename in filenames) {
        val ijentPath = binariesRoot.resolve(filename)
        // Skipping missing files means a request for three names, where only two exist in this
        // archive, copies two files and reports nothing.
        if (ijentPath.exists()) {
          val destination = targetDir.resolve(filename)

          // Creating the parent directories first means targetDir does not have to exist before
          // the call.
          @OptIn(ExperimentalPathApi::class)
          destination.createParentDirectories()

          // REPLACE_EXISTING lets a repeated run overwrite copies from an earlier run instead of
          // failing with FileAlreadyExistsException.
          Files.copy(ijentPath, destination, StandardCopyOption.REPLACE_EXISTING)
        }
      }
    }
  }
}
