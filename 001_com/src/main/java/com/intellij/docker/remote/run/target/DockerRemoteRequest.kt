/*
 * Turns a Docker run target configuration into an environment that can run commands.
 * prepareEnvironment must run first: it settles on one image, either by building it with
 * BuildImageOperation or by pulling the named image when the engine does not find it, and wraps
 * that image in a DockerEnvironment. Each later createProcess call launches docker run with the
 * target's run options, the image and the command, and blocks until the CLI process starts.
 */
package com.intellij.docker.remote.run.target

import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.configuration.DockerTargetEnvironmentConfiguration
import com.intellij.docker.remote.run.target.configuration.expandPathsInRunCliOptions
import com.intellij.docker.remote.run.target.prepare.BuildImageOperation
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.ExecutionException
import com.intellij.execution.Platform
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.util.execution.ParametersListUtil
import kotlinx.coroutines.runBlocking

/**
 * The environment of a Docker run target: its image is prepared (built from the target's Dockerfile, or pulled when the
 * engine lacks it), then each command runs in a new container of it, through `docker run` with the target's run options.
 */
class DockerRemoteRequest(val runtime: RemoteDockerRuntime, val config: DockerTargetEnvironmentConfiguration) : TargetEnvironmentRequest {
  override val targetPlatform: TargetPlatform = TargetPlatform(Platform.UNIX)

  override fun prepareEnvironment(progressIndicator: TargetProgressIndicator): TargetEnvironment {
    // Build output goes to the progress indicator as system lines.
    val ttySink = object : TtySink {
      override fun ttyPrintln(text: String) = progressIndicator.addSystemLine(text)
    }
    val values = config.values
    val image = if (values.buildImage) {
      val project = runtime.project ?: throw ExecutionException(DockerBundle.message("DockerRemoteRequest.error.no.project"))
      // perform is given null as its language config, and get() blocks until the build ends; a
      // null result has no image id and fails the preparation.
      BuildImageOperation(project, config, runtime, ttySink).perform(null).get()?.imageId
      ?: throw ExecutionException(DockerBundle.message("PrepareImageOperation.unable.to.find.an.image.for.introspection"))
    }
    else {
      // The image is pulled only when the lookup finds nothing, so an image already on the engine
      // is used as it is.
      if (runtime.findImageByNameOrId(values.imageId) == null) runtime.pullImage(values.imageId)
      values.imageId
    }
    return DockerEnvironment(image)
  }

  private inner class DockerEnvironment(private val image: String) : TargetEnvironment(this@DockerRemoteRequest) {
    override fun createProcess(commandLine: TargetedCommandLine): Process {
      // Run options are stored with path macros collapsed, so they are expanded against the
      // project before the string is split into arguments.
      val options = ParametersListUtil.parse(config.values.runCliOptions.expandPathsInRunCliOptions(runtime.project))
      val cli = runBlocking { runtime.cli() } as? CliExecutor ?: throw ExecutionException(DockerBundle.message("DockerRemoteRequest.error.no.cli"))
      // docker run needs the options before the image and treats everything after the image as the
      // command: options [-it], image py and command python -V give run -it py python -V.
      val run = GeneralCommandLine().apply { addParameters(listOf("run") + options + image + commandLine.collectCommandsSynchronously()) }
      return runBlocking { cli.createProcess(run) }
    }
  }
}
