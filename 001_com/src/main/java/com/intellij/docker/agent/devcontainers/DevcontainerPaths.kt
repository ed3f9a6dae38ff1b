package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommandAsRoot
import java.nio.file.Path
import kotlin.io.path.name
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object DevcontainerPaths {
  /**
   * Cache directory inside devcontainer.
   */
  private const val DEVCONTAINERS_XDG_CACHE = "/.jbdevcontainer"

  /**
   * Config directory inside devcontainer.
   */
  private const val DEVCONTAINERS_XDG_CONFIG = "/.jbdevcontainer/config"

  /**
   * Resolves to /.jbdevcontainer/config/JetBrains/host-config.json.
   */
  const val HOST_CONFIG_PATH: String = "$DEVCONTAINERS_XDG_CONFIG/JetBrains/host-config.json"

  /**
   * Resolves to /.jbdevcontainer/JetBrains/RemoteDev/dist, inside the cache tree that the chmod
   * opens up.
   */
  const val DIST_DIR: String = "$DEVCONTAINERS_XDG_CACHE/JetBrains/RemoteDev/dist"

  @Suppress("SpellCheckingInspection")
  val XDG_ENVS: Map<String, String> = mapOf(
    /**
     * XDG_CACHE_HOME specifies base directory relative
     * to which user-specific non-essential (cached) data should be written.
     */
    "XDG_CACHE_HOME" to DEVCONTAINERS_XDG_CACHE,

    /**
     * XDG_DATA_HOME specifies base directory relative
     * to which user-specific data files should be written.
     */
    "XDG_DATA_HOME" to "$DEVCONTAINERS_XDG_CACHE/data",

    /**
     * XDG_CONFIG_HOME specifies base directory relative
     * to which user-specific configuration files should be written.
     */
    "XDG_CONFIG_HOME" to DEVCONTAINERS_XDG_CONFIG,
  )

  fun computeSourcesMountPath(from: Path): Path? {
    // Normalizing turns ./.devcontainer/devcontainer.json into .devcontainer/devcontainer.json, so
    // the prefix check still matches. Absolute paths start with / and never match.
    val normalizedSourceConfigFile = from.normalize()

    return when {
      /**
       * Paths whose string form starts with `.devcontainer` have no mount path.
       */
      normalizedSourceConfigFile.toString().startsWith(".devcontainer") -> null

      /**
       * A `.devcontainer.json` file is mounted from its parent directory.
       */
      from.name == ".devcontainer.json" -> from.parent

      /**
       * Otherwise the parent of the enclosing `.devcontainer` folder is used, e.g.:
       * ```
       * a/b/c/.devcontainer/devcontainer.json
       * a/b/.devcontainer/devcontainer.json
       * a/.devcontainer/devcontainer.json
       * ```
       */
      else -> {
        // For example, a/b/.devcontainer/x/devcontainer.json gives a/b. With no .devcontainer
        // ancestor, the file's own parent is used.
        traverseUpUntilDevcontainerFolder(from)?.parent
                ?: when {
                  from.parent != null && from.parent.name != ".devcontainer" -> from.parent
                  else -> null
                }
      }
    }
  }

  /**
   * The starting path itself is checked first. Returns the nearest .devcontainer ancestor, or null
   * once the root is passed.
   */
  fun traverseUpUntilDevcontainerFolder(from: Path): Path? {
    var currentPath: Path? = from
    while (currentPath != null) {
      if (currentPath.name == ".devcontainer") {
        return currentPath
      }
      currentPath = currentPath.parent
    }
    return null
  }

  suspend fun Devcontainer.createDefaultDevcontainerDirs() {
    // -p also creates missing parents and succeeds if the directory exists, so repeated calls are
    // harmless. The command runs as root because the directory sits directly under /.
    awaitAndThrowExceptionOnError(agentContainer.execCommandAsRoot("mkdir", "-p", DEVCONTAINERS_XDG_CACHE))
  }

  suspend fun Devcontainer.provideFullAccessToDevcontainerDirs() {
    // Must run after the directories exist. It opens config, data and dist to every container
    // user.
    awaitAndThrowExceptionOnError(agentContainer
                                    .execCommandAsRoot("chmod",
                                                       /*recursively = */ "-R",
                                                       /*full access = */ "777",
                                                       DEVCONTAINERS_XDG_CACHE))
  }
}
