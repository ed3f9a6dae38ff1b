/*
 * Resolves the quiche native binaries by reading the version from the Maven coordinates of the
 * project's quiche JNA stubs library definition. It then downloads the matching zip into the cache
 * and extracts it there. main runs this by hand from a working directory inside the checkout and
 * prints the resulting path.
 */
package com.intellij.platform.commercial.dependencies

import java.nio.file.Path
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.intellij.build.dependencies.BuildDependenciesCommunityRoot
import org.jetbrains.intellij.build.dependencies.BuildDependenciesManualRunOnly
import org.jetbrains.intellij.build.dependencies.BuildDependenciesUtil
import org.jetbrains.intellij.build.dependencies.extractFileToCacheLocation
import org.jetbrains.intellij.build.downloadFileToCacheLocation

@ApiStatus.Internal
object QuicheDependencyDownloader {
  suspend fun downloadQuicheBin(communityRoot: BuildDependenciesCommunityRoot): Path {
    // quiche-bin version is the same as the quiche jna stubs version, defined in .idea/libraries/quiche_jna_stubs.xml
    val mavenArtifactVersion = getQuicheVersion(communityRoot)
    val uri = "https://cache-redirector.jetbrains.com/intellij-dependencies/com/jetbrains/quiche/quiche-bin/${mavenArtifactVersion}/quiche-bin-${mavenArtifactVersion}.zip"
    val zip = downloadFileToCacheLocation(uri, communityRoot)
    return extractFileToCacheLocation(zip, communityRoot)
  }

  fun getQuicheVersion(communityRoot: BuildDependenciesCommunityRoot): String {
    // The library file is looked up under the parent of the community root, so the community root
    // must sit directly inside the folder holding .idea.
    val quicheStubsLibraryFile: Path = communityRoot.communityRoot.parent
      .resolve(".idea")
      .resolve("libraries")
      .resolve("quiche_jna_stubs.xml")
    val stubsArtifactCoordinates = BuildDependenciesUtil.getLibraryMavenId(quicheStubsLibraryFile)
    Logger.getLogger(javaClass.name).fine("Quiche JNA stubs artifact coordinates: ${stubsArtifactCoordinates}")
    // Keeps the text after the last colon, e.g. "group:artifact:1.2" gives "1.2"; with no colon
    // lastIndexOf is -1 and the whole string is kept.
    val version = stubsArtifactCoordinates.substring(startIndex = stubsArtifactCoordinates.lastIndexOf(':') + 1)
    Logger.getLogger(javaClass.name).fine("Quiche JNA stubs version (build): ${version}")
    return version
  }

  @JvmStatic
  fun main(args: Array<String>) {
    // runBlocking bridges the suspend download into a plain entry point and waits until download
    // and extraction finish.
    val result = runBlocking(Dispatchers.Default) {
      QuicheDependencyDownloader.downloadQuicheBin(BuildDependenciesManualRunOnly.getCommunityRootFromWorkingDirectory())
    }
    println("Quiche is at $result")
  }
}
