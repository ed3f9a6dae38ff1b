/*
 * Builds a Docker image from the target's build settings, then looks up the image that the build
 * produced. prepareChannel prints status lines and starts an asynchronous build. Its config comes
 * from createDeploymentConfig, which reads the target's Dockerfile, context folder, CLI options,
 * build args and tag. When the build output ends, onChannelFinished searches for the image using
 * the tags the build reported, then its digests, then the user's configured tag.
 */
package com.intellij.docker.remote.run.target.prepare

import com.intellij.docker.resolveFile
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.configuration.DockerTargetEnvironmentConfiguration
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.openapi.project.Project
import com.intellij.util.execution.ParametersListUtil
import com.intellij.util.text.nullize
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture

class BuildImageOperation(private val project: Project,
                          private val target: DockerTargetEnvironmentConfiguration,
                          docker: RemoteDockerRuntime,
                          ttySink: TtySink) : PrepareImageOperation(docker, ttySink) {
  override fun prepareChannel(): CompletableFuture<BlockingQueue<ByteArray>> {
    println(DockerBundle.message("BuildImageOperation.connected"))
    println(DockerBundle.message("BuildImageOperation.waiting.for.build.operation"))
    return docker.asyncBuildImage(config = createDeploymentConfig())
  }

  /**
   * A lookup miss on a reported tag or digest exits only the lambda through return@let, so the
   * next source is tried. The configured-tag step returns its lookup result directly, null
   * included.
   */
  override fun onChannelFinished(auxDetails: List<DockerResponseItem.AuxDetail>): DockerAgentImage? {
    println(DockerBundle.message("BuildImageOperation.build.completed"))
    println("")
    // try to find image using the tag first
    auxDetails.mapNotNull { it.tag?.takeIf { tag -> tag.isNotEmpty() } }.lastOrNull()?.let {
      return docker.findImageByNameOrId(it) ?: return@let
    }
    // if not found, try to find image using the image id (digest)
    auxDetails.mapNotNull { it.digest?.takeIf { digest -> digest.isNotEmpty() } }.lastOrNull()?.let {
      return docker.findImageByIdPrefix(it) ?: return@let
    }
    // if not found, try to find image using the tag set by the user
    target.values.buildImageConfig.builtImageTag.nullize(true)?.let {
      return docker.findImageByNameOrId(it)
    }
    return null
  }

  private fun createDeploymentConfig(): DockerAgentDeploymentConfig {
    // A Dockerfile that cannot be resolved throws, whereas an unresolved build context stays null
    // and is passed through as it is.
    val dockerFile = project.resolveFile(target.values.buildImageConfig.dockerFile)
                     ?: throw IllegalStateException("Cannot file file for build")
    val buildContext = project.resolveFile(target.values.buildImageConfig.contextFolder)
    val buildCliOptions = toParametersList(target.values.buildImageConfig.buildCliOptions)
    // Build args are parsed with command-line quoting rules, then each entry is split into a key
    // and a value.
    val buildArgs = toParametersList(target.values.buildImageConfig.buildArgs)?.map { toDockerEnvVar(it) }?.toTypedArray()
    val tags = mutableListOf<String>()
    target.values.buildImageConfig.builtImageTag.nullize(true)?.let {
      // A tag starting with "sha256:" is not passed to the build as a tag, but onChannelFinished
      // still uses it for its final lookup by name or id.
      if (!it.startsWith("sha256:")) tags.add(it)
    }
    return DockerDeploymentConfig.FromFile(file = dockerFile,
                                           buildArgs = buildArgs,
                                           customBuildOptions = buildCliOptions ?: emptyArray(),
                                           buildContext = buildContext,
                                           tags = tags.toTypedArray(),
                                           containerConfig = null)
  }

  companion object {
    /**
     * nullize(true) treats whitespace-only input as empty, so blank settings yield null rather
     * than an empty array.
     */
    private fun toParametersList(value: String): Array<String>? {
      return value.nullize(true)?.let { ParametersListUtil.parseToArray(it) }
    }

    /**
     * Splits at the first '='. For example, "A=b=c" gives key "A" and value "b=c", and "FLAG"
     * gives key "FLAG" with an empty value.
     */
    private fun toDockerEnvVar(entry: String): DockerEnvVar {
      val key = entry.substringBefore('=', entry)
      val value = entry.substringAfter('=', "")
      return DockerEnvVarImpl(key, value)
    }
  }
}
