package com.intellij.docker.agent

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import com.intellij.docker.agent.settings.DockerEnvVar
import java.io.File
import org.jetbrains.annotations.ApiStatus

/**
 * A deployment given by what it is made from: an image by its tag, or a Dockerfile build; with [containerConfig] a container is
 * created from the image and started, without it the image alone is made.
 */
@ApiStatus.Internal
sealed class DockerDeploymentConfig : DockerAgentDeploymentConfig {
  abstract val containerConfig: ForContainer?

  /** How the container is created: the `docker run` options given as text, then [options] applied to the create command. */
  class ForContainer(val runOptions: List<String>?, val options: (CreateContainerCmd) -> Unit)

  override fun isBuildImageOnly(): Boolean = containerConfig == null

  override fun getCustomRunOptions(): Array<String>? = containerConfig?.runOptions?.toTypedArray()

  override fun getContainerCmdConfig(): CreateContainerCmd = CreateContainerCmdConfig().also { containerConfig?.options?.invoke(it) }

  class FromTag(
    val tag: String,
    private val buildArgs: Array<DockerEnvVar>?,
    private val customBuildOptions: Array<String>,
    override val containerConfig: ForContainer?,
  ) : DockerDeploymentConfig() {
    override fun getImageTags(): Array<String> = arrayOf(tag)
    override fun getBuildArgs(): Array<DockerEnvVar>? = buildArgs
    override fun getCustomBuildOptions(): Array<String> = customBuildOptions
  }

  class FromFile(
    private val file: File,
    private val buildArgs: Array<DockerEnvVar>?,
    private val customBuildOptions: Array<String>,
    private val buildContext: File?,
    private val tags: Array<String>,
    override val containerConfig: ForContainer?,
  ) : DockerDeploymentConfig() {
    override fun getFile(): File = file
    override fun getCustomContextFolder(): File? = buildContext
    override fun getImageTags(): Array<String> = tags
    override fun getBuildArgs(): Array<DockerEnvVar>? = buildArgs
    override fun getCustomBuildOptions(): Array<String> = customBuildOptions
    override fun sourceType(): String = DockerAgentSourceType.FILE.name
  }
}
