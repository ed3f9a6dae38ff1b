/*
 * Wraps one DockerAgent for a single cloud configuration and exposes blocking helpers over it. The
 * agent is created with the runtime, connected through connect, and dropped by disconnect, after
 * which every call that goes through agent throws. The query methods run the agent's suspend calls
 * under runBlocking and log failures instead of throwing, so a failed call looks the same as an
 * empty result. The lookup helpers filter those lists in memory, and create obtains instances
 * through RemoteDockerRuntimesManager and turns known failures into ServerRuntimeException.
 */
package com.intellij.docker.remoteRunRuntime

import com.github.dockerjava.api.exception.DockerException
import com.intellij.docker.DockerAgentConnector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.DockerAgentRepositoryConfig
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.agent.OngoingProcess
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerAgentProgressTaskExecutor
import com.intellij.docker.utils.ExternalToolException
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.remoteServer.util.ServerRuntimeException
import com.intellij.util.Function
import java.io.IOException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.future
import kotlinx.coroutines.runBlocking

class RemoteDockerRuntime(val account: DockerCloudConfiguration, val project: Project?) {
  /**
   * Throws once disconnect has cleared myAgent.
   */
  val agent: DockerAgent
    get() {
      return myAgent ?: throw RuntimeException("Not connected")
    }

  /**
   * The agent exists from construction, but it only works with the daemon after connect has
   * finished.
   */
  private var myAgent: DockerAgent? = DockerAgent.createInstance(DockerMainCoroutineScopeHolder.getInstance().createChildScope())

  /**
   * The future completes with this runtime once the connector returns; an exception from the
   * connector, or from the agent getter after disconnect, completes it exceptionally.
   */
  internal fun connect(scope: CoroutineScope): CompletableFuture<RemoteDockerRuntime> = scope.future {
    DockerAgentConnector(account, agent).connect()
    this@RemoteDockerRuntime
  }

  internal fun disconnect() {
    // A second call returns here, so disconnect can be repeated. The field is cleared before
    // agent.disconnect runs.
    val agent = this.myAgent ?: return
    this.myAgent = null
    agent.disconnect()
  }

  suspend fun cli(): DockerCli? {
    return agent.cliFacade.docker()
  }

  @Throws(ServerRuntimeException::class)
  fun findContainerByNameOrId(containerNameOrId: String): RemoteDockerApplicationRuntime? {
    // Each call fetches a fresh container list, so repeated lookups each cost one listing.
    return createNameOrId2ContainerMapping().`fun`(containerNameOrId)
  }

  private fun createNameOrId2ContainerMapping(): Function<String, RemoteDockerApplicationRuntime?> {
    // The list is read once here, and the returned function matches against that snapshot.
    val containers = this.getContainers()

    return Function<String, RemoteDockerApplicationRuntime?> { containerNameOrId: String ->
      for (next in containers) {
        // An ID must match exactly, and a name must equal "/" plus the argument. The first
        // matching container in listing order wins.
        if (StringUtil.equals(containerNameOrId, next.containerId) || next.containerNames.any { s -> s == "/$containerNameOrId" }) {
          return@Function RemoteDockerApplicationRuntime.create(this@RemoteDockerRuntime, next)
        }
      }
      // Also reached when the listing failed, because getContainers then returns an empty array.
      null
    }
  }

  fun getVolumes(): Array<DockerAgentVolume> {
    // Blocks the calling thread until the agent answers.
    return runBlocking {
      agent.obtainVolumes().onFailure {
        logWarnOrErrorIfTestMode(it)
      }.getOrNull() ?: emptyArray()
    }
  }

  fun getContainers(): Array<DockerAgentContainer> {
    return runBlocking {
      agent.obtainContainers().onFailure {
        logWarnOrErrorIfTestMode(it)
      }.getOrNull() ?: emptyArray()
    }
  }

  fun getImages(): Array<DockerAgentImage> {
    return this.getImages(null)
  }

  fun findContainer(id: String): DockerAgentContainer? {
    return runBlocking {
      // Null means either that no container has this id or that the call failed; only the log
      // tells them apart.
      agent.findContainer(id).onFailure {
        logWarnOrErrorIfTestMode(it)
      }.getOrNull()
    }
  }

  fun getImages(label: String?): Array<DockerAgentImage> {
    return runBlocking {
      // A null label is passed through unchanged, and the no-argument overload uses it.
      agent.obtainImages(label).onFailure {
        logWarnOrErrorIfTestMode(it)
      }.getOrNull() ?: emptyArray()
    }
  }

  fun findImageByNameOrId(nameOrId: String): DockerAgentImage? {
    // Only a "sha256:" prefix marks an id. A bare hex string is matched as a repo tag instead.
    return if (nameOrId.startsWith("sha256:")) {
      this.findImageByIdPrefix(nameOrId)
    } else {
      this.findImageByName(nameOrId)
    }
  }

  fun findImageByIdPrefix(sha256id: String): DockerAgentImage? {
    // For example, "sha256:abc12" trims to "abc12", which has 5 characters, so the result is null.
    // "sha256:abc123" returns the first listed image whose trimmed id starts with "abc123".
    val minimalLookupLength = 6
    val lookup: String = StringUtil.trimStart(sha256id, "sha256:")
    if (lookup.length < minimalLookupLength) {
      return null
    } else {
      for (next in this.getImages()) {
        val actualId: String = StringUtil.trimStart(next.imageId, "sha256:")
        if (actualId.startsWith(lookup)) {
          return next
        }
      }

      return null
    }
  }

  fun findImageByName(imageName: String): DockerAgentImage? {
    for (next in this.getImages()) {
      for (imageTag in next.imageRepoTags) {
        // Comparison is exact, so "ubuntu" does not match an image tagged only "ubuntu:latest".
        if (StringUtil.equals(imageTag, imageName)) {
          return next
        }
      }
    }
    return null
  }

  @Throws(ServerRuntimeException::class)
  fun pullImage(imageName: String) {
    LOG.debug("Pull image {$imageName}")
    try {
      this.doPullImage(imageName)
      LOG.debug("Docker image {$imageName} pulled successfully")
    } catch (e: ServerRuntimeException) {
      // Logged at debug level and rethrown unchanged, so the caller still handles the failure.
      LOG.debug("Failed to pull docker image {$imageName}", e)
      throw e
    }
  }

  fun asyncPullImage(imageName: String): CompletableFuture<BlockingQueue<ByteArray>> {
    // Requires a non-null project even though the pull itself does not use it.
    if (this.project == null) {
      throw NullPointerException()
    } else {
      val repositoryConfig: DockerAgentRepositoryConfig = forImageName(imageName)
      return agent.asyncPullImage(repositoryConfig)
    }
  }

  fun asyncBuildImage(config: DockerAgentDeploymentConfig): CompletableFuture<BlockingQueue<ByteArray>> {
    if (this.project == null) {
      throw NullPointerException()
    } else {
      return agent.createImageBuilder().asyncBuildImage(config)
    }
  }

  @Throws(ServerRuntimeException::class)
  private fun doPullImage(imageName: String) {
    val repositoryConfig: DockerAgentRepositoryConfig = forImageName(imageName)


    // The executor supplies the progress callback and shows the image name in the task title.
    DockerAgentProgressTaskExecutor.getInstance().performSync<OngoingProcess>(DockerBundle.message("RemoteDockerRuntime.progress.title.pulling.image", imageName)) { callback: DockerAgentProgressCallback ->
      agent.pullImageWithProgressCallback(repositoryConfig, callback)
    }
  }

  companion object {
    private val LOG = Logger.getInstance(RemoteDockerRuntime::class.java)

    private fun logWarnOrErrorIfTestMode(ex: Throwable) {
      // In unit-test mode the failure is logged as an error so that tests surface it; otherwise it
      // is only a warning.
      if (ApplicationManager.getApplication().isUnitTestMode) {
        LOG.error(ex)
      } else {
        LOG.warn(ex)
      }
    }

    @JvmStatic
    @Throws(ServerRuntimeException::class)
    fun create(config: DockerCloudConfiguration, project: Project?): RemoteDockerRuntime {
      try {
        // Blocks until the manager's future completes.
        return RemoteDockerRuntimesManager.getInstance(project).createRuntime(config).get()!!
      } catch (ex: ExecutionException) {
        // An ExecutionException with no cause is rethrown as it is. Listed Docker, IO and tool
        // failures become ServerRuntimeException and keep their message; any other cause is
        // rethrown unwrapped.
        val cause = ex.cause ?: throw ex
        when (cause) {
          is ApiTaskException, is ExternalToolException, is IOException, is DockerException -> {
            throw ServerRuntimeException(cause.message, cause)
          }

          else -> throw cause
        }
      }
    }

    private fun forImageName(imageName: String): DockerAgentRepositoryConfig {
      // Parses the name into repository and tag before building the agent config.
      val tag = DockerRepoTag.fromString(imageName)
      val repoTag = tag
      val config = repoTag.toAgentRepositoryConfig()
      return config
    }
  }
}
