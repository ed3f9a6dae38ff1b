/*
 * Downloads a fixed set of MSYS2 ssh-agent executables and DLLs for a version read from dependency
 * properties. Each file is fetched through the build cache and copied into a target directory.
 * Both public overloads call one implementation, which uses the given properties or loads them
 * from the community root. Files are fetched in parallel on the IO dispatcher inside one coroutine
 * scope, so the call returns only after every copy finishes, and a failure in one child cancels
 * the rest.
 */
package com.intellij.platform.commercial.dependencies

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.intellij.build.dependencies.BuildDependenciesCommunityRoot
import org.jetbrains.intellij.build.dependencies.BuildDependenciesDownloader
import org.jetbrains.intellij.build.dependencies.DependenciesProperties
import org.jetbrains.intellij.build.downloadFileToCacheLocation

@ApiStatus.Internal
object Msys2SshAgentDownloader {
  const val TARGET_DIR_NAME = "msys-ssh-agent"
  /**
   * Base path only; each file URL appends "/<version>/<fileName>" to it.
   */
  const val URL = "https://packages.jetbrains.team/files/p/ij/intellij-build-dependencies/$TARGET_DIR_NAME"
  val FILE_LIST = setOf("id.exe", "ssh-agent.exe", "ssh-add.exe", "msys-2.0.dll", "msys-intl-8.dll", "msys-iconv-2.dll",
                        "msys-gcc_s-seh-1.dll", "msys-z.dll", "msys-crypto-3.dll")

  suspend fun download(targetDirectory: Path, communityRoot: BuildDependenciesCommunityRoot) {
    return downloadImpl(targetDirectory, communityRoot, null)
  }

  suspend fun download(targetDirectory: Path,
                       communityRoot: BuildDependenciesCommunityRoot,
                       dependenciesProperties: DependenciesProperties) {
    return downloadImpl(targetDirectory, communityRoot, dependenciesProperties)
  }

  private suspend fun downloadImpl(targetDirectory: Path,
                                   communityRoot: BuildDependenciesCommunityRoot,
                                   dependenciesProperties: DependenciesProperties?) {
    coroutineScope {
      // Directory creation and the properties read block, so they run on IO before any download is
      // launched, and the directory exists before any copy needs it.
      val version = withContext(Dispatchers.IO) {
        Files.createDirectories(targetDirectory)
        (dependenciesProperties ?: BuildDependenciesDownloader.getDependencyProperties(communityRoot))["msysSshAgentBuild"]
      }
      for (fileName in FILE_LIST) {
        launch(Dispatchers.IO + CoroutineName("Resolving $fileName of the version=$version")) {
          val fileUrl = "$URL/$version/$fileName"
          val cachedFile = downloadFileToCacheLocation(fileUrl, communityRoot)
          val target = targetDirectory.resolve(fileName)
          // REPLACE_EXISTING lets a rerun overwrite files left by an earlier download instead of
          // failing on them.
          Files.copy(cachedFile, target, StandardCopyOption.REPLACE_EXISTING)
        }
      }
    }

  }
}
