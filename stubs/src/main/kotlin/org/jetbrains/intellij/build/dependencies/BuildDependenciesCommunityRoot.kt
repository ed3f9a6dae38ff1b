// Stand-in for the build-dependency library: the root folder of a source checkout whose dependencies are fetched.
package org.jetbrains.intellij.build.dependencies

import java.nio.file.Path

class BuildDependenciesCommunityRoot(val communityRoot: Path) {
  /** Where fetched files and unpacked archives are kept. */
  val cacheDirectory: Path get() = communityRoot.resolve("build").resolve("download")
}

object BuildDependenciesManualRunOnly {
  fun getCommunityRootFromWorkingDirectory(): BuildDependenciesCommunityRoot =
    BuildDependenciesCommunityRoot(Path.of(System.getProperty("user.dir")).toAbsolutePath())
}
