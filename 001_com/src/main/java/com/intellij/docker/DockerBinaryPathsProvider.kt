/*
 * Works out which docker executable to run, either on the IDE host or for a given cloud
 * configuration. For the host, init starts a lazy search in the service scope, and
 * getInstanceAsync calls init, so getLocalDockerPath must not run before init. On each call, the
 * detected path is weighed against the managed toolchain executable, and a notice is shown when
 * neither path is executable. For other configurations, a lazy search for docker or podman is kept
 * in the configuration's cache, so the search runs once per cache.
 */
package com.intellij.docker

import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.utils.tryFindExePath
import com.intellij.docker.utils.tryToFindInPath
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.SuspendingLazy
import com.intellij.util.suspendingLazy
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

@Service
@ApiStatus.Experimental
@ApiStatus.Internal
class DockerBinaryPathsProvider private constructor(private val scope: CoroutineScope) {
  companion object {
    /**
     * Key under which each configuration's cache holds its own lazy remote lookup.
     */
    private val KEY: Key<SuspendingLazy<String>> = Key("com.intellij.docker.DockerBinaryPathsProvider.remote.path")

    @JvmStatic
    fun computeDockerPath(): String {
      // On macOS a fixed path is returned with no search of PATH.
      if (SystemInfo.isMac) return DEFAULT_DOCKER_EXECUTABLE_ON_MAC_OS_X

      val dockerExeName = if (SystemInfo.isWindows) "docker.exe" else "docker"
      return tryToFindInPath(dockerExeName)
    }

    private const val DEFAULT_DOCKER_EXECUTABLE_ON_MAC_OS_X = "/usr/local/bin/docker"

    suspend fun getInstanceAsync(): DockerBinaryPathsProvider {
      val instance = ApplicationManager.getApplication().serviceAsync<DockerBinaryPathsProvider>()
      instance.init()
      return instance
    }
  }

  /**
   * Stays null until init runs; it is set once under the lock, so later init calls return early.
   */
  private var dockerPath: SuspendingLazy<String>? = null

  fun init() {
    synchronized(this) {
      if (dockerPath != null) return
      val modality = ModalityState.any()
      // The search runs on the IO dispatcher and only on the first getValue; later callers get the
      // stored result.
      dockerPath = this.scope.suspendingLazy(modality.asContextElement() + Dispatchers.IO) {
        tryFindExePath("docker", false, ::CliExecutor)
      }
    }
  }

  suspend fun getLocalDockerPath(): String {
    return getLocalDockerPath(true)
  }

  internal suspend fun getLocalDockerPath(notifyIfMissing: Boolean): String {
    // Throws IllegalStateException when init was never called on this instance.
    val detectedPath = checkNotNull(dockerPath) { "Docker path not initialized" }.getValue()
    val (path, executableExists) = withContext(Dispatchers.IO) {
      val managedPath = DockerCliToolchain.findExecutable()
      selectLocalDockerPath(detectedPath, managedPath).let { selectedPath ->
        selectedPath to Files.isExecutable(Path.of(selectedPath))
      }
    }
    // The check is made on the path actually chosen, so a usable managed executable suppresses the
    // notice.
    if (notifyIfMissing && !executableExists) {
      DockerCliDownloadService.getInstance().notifyDockerCliMissing()
    }
    return path
  }

  suspend fun getDockerPathWithAutodetection(configuration: DockerCloudConfiguration): String {
    return getDockerPathWithAutodetection(configuration, true)
  }

  internal suspend fun getDockerPathWithAutodetection(configuration: DockerCloudConfiguration, notifyIfMissing: Boolean): String {
    if (shouldUseIdeHostDocker(configuration)) {
      return getLocalDockerPath(notifyIfMissing)
    }

    val cache = configuration.cache
    // If two callers race, putUserDataIfAbsent hands back the lazy already stored, so both await
    // the same search.
    val dockerPath = cache.getUserData(KEY) ?: cache.putUserDataIfAbsent(
      KEY,
      run {
        val modality = ModalityState.any()
        scope.suspendingLazy(modality.asContextElement() + Dispatchers.IO) {
          tryFindExePath(listOf("docker", "podman"), true, configuration::locateCommand)
        }
      }
    )
    return dockerPath.getValue()
  }
}

@ApiStatus.Internal
fun selectLocalDockerPath(detectedPath: String, managedPath: Path?): String {
  // Example: detected "/usr/local/bin/docker" is not executable and managedPath is null, so the
  // detected path is still returned and the caller's executable check fails.
  return if (Files.isExecutable(Path.of(detectedPath))) {
    detectedPath
  }
  else {
    managedPath?.toString() ?: detectedPath
  }
}

@ApiStatus.Internal
fun shouldUseIdeHostDocker(configuration: DockerCloudConfiguration): Boolean {
  // A null configurator id also counts as using the host's docker.
  return configuration.customConfiguratorId == "DockerTcpConnectionConfigurator" ||
         configuration.customConfiguratorId == null ||
         DockerCloudConfiguration.hasLocalConnectionConfig(configuration)
}
