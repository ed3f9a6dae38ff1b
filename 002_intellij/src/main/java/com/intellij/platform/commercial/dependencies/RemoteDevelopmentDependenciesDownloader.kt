/*
 * Finds the remote dev worker binaries for the current build and checks them. It reads a version
 * from a properties file and builds a Maven artifact URI from it, then downloads the tar.gz and
 * extracts it into the build-dependencies cache. Next it checks that the archive's bin folder
 * holds a binary for each listed platform. The suspend function does the work and returns the bin
 * path, and main runs it once from the working directory.
 */
package com.intellij.platform.commercial.dependencies

import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.intellij.build.downloadFileToCacheLocation
import org.jetbrains.intellij.build.dependencies.BuildDependenciesCommunityRoot
import org.jetbrains.intellij.build.dependencies.BuildDependenciesDownloader
import org.jetbrains.intellij.build.dependencies.BuildDependenciesManualRunOnly
import org.jetbrains.intellij.build.dependencies.BuildDependenciesUtil
import org.jetbrains.intellij.build.dependencies.extractFileToCacheLocation

object RemoteDevelopmentDependenciesDownloader {
  suspend fun downloadAndExtractBinaries(communityRoot: BuildDependenciesCommunityRoot): Path {
    // The path climbs out of the community root with "..", so the properties file must exist in a
    // sibling remote-dev tree.
    val downloadPropertiesPath = communityRoot.communityRoot.resolve("../remote-dev/remote-dev-worker/remote-dev-binaries.properties")
    val properties = BuildDependenciesUtil.loadPropertiesFile(downloadPropertiesPath)
    // If the key is missing, get returns null and the cast throws instead of continuing.
    val binariesVersion = properties.get("binaries-version") as String
    val archiveUri = BuildDependenciesDownloader.getUriForMavenArtifact(
      "https://cache-redirector.jetbrains.com/intellij-dependencies",
      "org.jetbrains.intellij.deps.remoteDev",
      "remote-dev-binaries",
      binariesVersion,
      "tar.gz",
    )
    // Download and extraction both go through cache helpers keyed by the community root.
    val binariesTarGz = downloadFileToCacheLocation(archiveUri.toString(), communityRoot)
    val extractedGoWorkers = extractFileToCacheLocation(binariesTarGz, communityRoot)

    // Directory checks are blocking file I/O, so they run on the IO dispatcher.
    return withContext(Dispatchers.IO) {
      val extractedBinariesDir = extractedGoWorkers.resolve("bin")
      if (!Files.exists(extractedBinariesDir)) {
        error("No bin subfolder in remote dev binaries archive, contents:\n" +
              BuildDependenciesUtil.directoryContentToString(extractedGoWorkers, "extracted go workers v$binariesVersion"))
      }
      // Names are copied into a list so that use closes the directory stream before the checks
      // run.
      val filesInExtractLocation = Files.newDirectoryStream(extractedBinariesDir).use { files -> files.map { it.toString() } }
      // every supported platform must have its worker binary in the archive
      for (platformBinaryId in listOf("linux-amd64", "linux-arm64", "windows-amd64.exe", "windows-arm64.exe", "darwin-amd64", "darwin-arm64")) {
        // Matching is by suffix, so a file named "worker-darwin-arm64" satisfies "darwin-arm64".
        // Extra files are ignored, and the first missing platform stops the loop with an error.
        filesInExtractLocation.find { it.endsWith(platformBinaryId) } ?: error(
          "Missing remote dev worker binary with platform suffix $platformBinaryId, contents:\n" +
          BuildDependenciesUtil.directoryContentToString(extractedBinariesDir, "bin subdirectory of extracted go workers v$binariesVersion"))
      }
      return@withContext extractedBinariesDir
    }
  }

  @JvmStatic
  fun main(args: Array<String>) {
    // runBlocking lets this plain entry point call the suspend function and wait for its result.
    val remoteDevWorkers = runBlocking(Dispatchers.Default) {
      downloadAndExtractBinaries(BuildDependenciesManualRunOnly.getCommunityRootFromWorkingDirectory())
    }
    println("Remote dev worker binaries are downloaded & extracted to ${remoteDevWorkers.toAbsolutePath()}")
  }
}
