/*
 * Introspects a Docker image for a language-runtime target by lazily starting one throwaway
 * container from the agent image and running scripts in it. The container future is created on
 * first use, and script runs, environment lookups and shutdown all chain onto it. Environment
 * variables are read from the image's inspect JSON, not from the container, and are parsed once
 * into a cached map. The platform is reported as Unix without probing. Because shutdown also reads
 * the lazy future, calling it first still launches the container before removing it.
 */
package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.Platform
import com.intellij.execution.process.ProcessIOExecutorService
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetPlatform
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NlsSafe
import kotlin.LazyThreadSafetyMode
import kotlin.math.min
import kotlin.text.MatchNamedGroupCollection
import kotlin.text.Regex
import java.util.concurrent.CompletableFuture

internal class DockerTargetIntrospectable(private val docker: RemoteDockerRuntime,
                                          private val agentImage: DockerAgentImage,
                                          private val ttySink: TtySink) : LanguageRuntimeType.Introspectable() {
  companion object {
    private val LOG by lazy { Logger.getInstance(DockerTargetIntrospectable::class.java) }
    /**
     * Captures the body of the first "Env" array, up to the first closing bracket; (?s) lets it
     * span lines. For `"Env": ["PATH=/usr/bin","LANG=C"]` the envs group is
     * `"PATH=/usr/bin","LANG=C"`.
     */
    private val ENV_JSON_PATTERN = Regex("""(?s)"Env"\s*:\s*\[(?<envs>[^\]]+)]""")
    /**
     * Splits on runs of quotes and whitespace, so the example body gives the tokens "",
     * "PATH=/usr/bin", ",", "LANG=C", "".
     */
    private val ENV_INNER_SEPARATOR = Regex("""(["\r\n\t]|\s)+""")

    /**
     * Returns the first [length] characters of [this] string.
     */
    private fun String.takeFirstChars(length: Int): String = this.substring(0, min(this.length, length))

    /**
     * Replaces all line-breaks with CRLF characters and trims them from both ends.
     */
    private fun String.normalizeLineBreaks(): String = this.replace(Regex("""[\n\r]+"""), "\r\n").trim('\r', '\n')
  }

  /**
   * SYNCHRONIZED makes concurrent first callers share one launch, so only one container is created
   * per instance.
   */
  private val containerLater by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { initContainer() }
  /**
   * Inspection starts only after the container future succeeds, so a failed launch fails every
   * variable lookup.
   */
  private val envVarsMap by lazy { containerLater.thenCompose { initEnvironmentVariables() } }

  override val targetPlatform: CompletableFuture<TargetPlatform> = CompletableFuture.completedFuture(TargetPlatform(Platform.UNIX))

  override fun promiseExecuteScript(script: List<String>): CompletableFuture<ProcessOutput> {
    // Scripts run on the process I/O pool once the container is up, and a launch failure
    // propagates into the returned future.
    return containerLater.thenComposeAsync({ container ->
                                             container.execInContainer(script, ttySink)
                                           },
                                           ProcessIOExecutorService.INSTANCE)
  }

  override fun shutdown() {
    ttySink.ttyPrintln(DockerBundle.message("DockerTargetIntrospectable.removing.introspection.container"))
    containerLater.thenAcceptAsync({ container -> container.removeContainer() })
  }

  override fun promiseEnvironmentVariable(@NlsSafe varName: String): CompletableFuture<String?> {
    return envVarsMap.thenApply { env ->
      val result = env[varName]
      // A missing variable completes with null rather than failing, and is only reported to the
      // sink.
      if (result == null)
        ttySink.info(DockerBundle.message("DockerTargetIntrospectable.introspecting.variable.not.found", varName))
      else
        ttySink.info(DockerBundle.message("DockerTargetIntrospectable.introspecting.variable.result", varName, result))
      result
    }
  }

  /**
   * Returns at once. The blocking container creation runs on a pooled thread, and the outcome is
   * delivered through the returned future.
   */
  private fun initContainer(): CompletableFuture<RemoteDockerApplicationRuntime> {
    val result = CompletableFuture<RemoteDockerApplicationRuntime>()

    val deployConfig = DockerDeploymentConfig.FromTag(
      tag = agentImage.imageId,
      buildArgs = null,
      customBuildOptions = emptyArray(),
      containerConfig = DockerDeploymentConfig.ForContainer(null) { with(it) {
        // For "sha256:abcdef0123…" this yields "abcdef01". An id shorter than eight characters is
        // kept whole.
        val imageIdShort = agentImage.imageId.removePrefix("sha256:").takeFirstChars(8)
        // An empty entrypoint makes the command below run directly as the container's process.
        withEntrypoint(listOf())
        // The millisecond timestamp keeps names distinct across launches of the same image.
        withName("$imageIdShort.introspect.${System.currentTimeMillis()}")
        // We need something to let it live...
        withCmd("tail", "-f", "/dev/null")
      } })

    ttySink.info(DockerBundle.message("DockerTargetIntrospectable.launching.introspection.container"))

    ApplicationManager.getApplication().executeOnPooledThread {
      try {
        val container = RemoteDockerApplicationRuntime.create(docker, deployConfig)
        ttySink.info(DockerBundle.message("DockerTargetIntrospectable.introspection.container.launched", container.containerId.takeFirstChars(12)))
        result.complete(container)
      }
      catch (t: Exception) {
        result.completeExceptionally(t)
      }
    }

    return result
  }

  private fun initEnvironmentVariables(): CompletableFuture<Map<String, String>> {
    ttySink.info(DockerBundle.message("DockerTargetIntrospectable.introspecting.introspecting.image.environment.variables"))

    return agentImage.inspectJson()
      .thenApply { json ->
        LOG.debug("initEnvironmentVariables: inspectJson computed")
        LOG.trace("initEnvironmentVariables: inspectJson: $json")
        // Null JSON, no match or an absent group each fall through to an empty list, which yields
        // an empty map.
        val envsList = json
                         ?.let { ENV_JSON_PATTERN.find(it)?.groups as? MatchNamedGroupCollection }
                         ?.get("envs")
                         ?.value
                         ?.let { ENV_INNER_SEPARATOR.split(it) }
                       ?: listOf()

        // The reported size counts raw tokens before filtering, so it includes the empty and comma
        // tokens.
        ttySink.info(DockerBundle.message("DockerTargetIntrospectable.introspecting.image.done", envsList.size))

        if (LOG.isDebugEnabled)
          LOG.debug("initEnvironmentVariables: envList: $envsList")

        // Only tokens containing '=' are kept, split at the first '=', which drops the empty and
        // comma tokens. For a duplicate key, the last entry wins.
        envsList
          .map { it.split('=', limit = 2) }
          .filter { it.size == 2 }
          .associate { it[0] to it[1] }
      }
  }
}
