package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.util.UnsafeTarEntryException
import com.intellij.docker.agent.util.safeCatching
import io.ktor.util.logging.error
import java.nio.file.Path

/**
 * Retrieves and copies the required files to the volume of the provided [DockerAgentContainer]:
 * the compose files and their env files plus the compose build contexts, or the build context of the
 * devcontainer.json, together with the folder resolved from ".".
 */
internal fun BuildDevcontainerFromRemoteDataWithSourcesFromGit.extractBuildContextFolderFromVolumeLambda(
  initContext: DevcontainerJsonModel,
  devcontainerJsonPath: Path,
): suspend DockerAgentContainer.() -> Unit {
  return {
    // Names the receiver so the copy calls below can pass it explicitly.
    val container = this
    // A non-null but empty compose file list still takes this branch.
    val contexts = if (initContext.dockerComposeFiles != null) {
      // If using Compose, we will copy all compose files; the ones that could be copied are kept.
      val composeFiles = initContext.dockerComposeFiles.mapNotNull { composeFile: String ->
        copyFile(copyOnContainer = container, foreignFile = resolveRemotePath(devcontainerJsonPath, composeFile))
      }
      // Calculate which env files are being used, so that we can also copy them to the volume.
      // Failures are only logged, except for unsafe tar entries, which are rethrown.
      val dockerCli = agent.cliFacade.docker()
      safeCatching {
        // Only the compose files that were copied are passed, because mapNotNull dropped the
        // failed ones.
        computeComposeEnvFiles(dockerCli, composeFiles).map {
          resolveRemotePath(devcontainerJsonPath, it)
        }.distinct().forEach { path ->
          copyFile(copyOnContainer = container, foreignFile = path)
        }
      }.onFailure { e ->
        if (e is UnsafeTarEntryException) throw e
        // Other failures are only logged, so the build contexts below are still copied.
        logger.error(e)
      }

      // The compose build contexts plus ".", all resolved against the devcontainer.json location.
      val composeContexts = (computeComposeContexts(dockerCli, composeFiles) + ".").map {
        // "." may match a compose context; the duplicates are removed in Step 2.
        resolveRemotePath(devcontainerJsonPath, it)
      }
      composeContexts // to copy on Step 2
    }
    else {
      // Step 1: see where we must copy files (only 1 dockerfile/context pair is expected)
      val userPath = initContext.getEffectiveContext()?.let { resolveRemotePath(devcontainerJsonPath, it) }
                     ?: initContext.getEffectiveDockerfile()?.let { resolveRemotePath(devcontainerJsonPath, it)?.let { getParentPath(it) } }
      // This is always added, even when a context or dockerfile folder was found, so the
      // devcontainer.json folder is copied too.
      val defaultContextIfNoneSpecified = resolveRemotePath(devcontainerJsonPath, ".")

      // The context folder is resolved relative to the location of the devcontainer.json file.
      listOfNotNull(userPath, defaultContextIfNoneSpecified)// to copy on Step 2
    }
    // Step 2: actually perform the copy of each distinct path
    contexts
      .distinct()
      .forEach { path ->
        copyFile(copyOnContainer = container, foreignFile = path)
      }
  }
}
