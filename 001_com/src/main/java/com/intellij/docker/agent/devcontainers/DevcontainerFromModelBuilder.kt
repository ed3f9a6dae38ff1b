/*
 * Turns a dev container model into a running container. createFor picks the compose builder when
 * the model has compose files and the single-container builder otherwise. With features, the
 * single-container builder first deploys the model for a base image, then installFeatures writes a
 * Dockerfile layering every feature over it in a temporary folder, builds it under a tag and
 * deletes the folder; the container is then created from that tag.
 */
package com.intellij.docker.agent.devcontainers

import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.deploy
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerDataExchangeProxy
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResource
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResourceDownloader
import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature
import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature.FeatureConfig
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.json5Mapper
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.coroutineContext
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Makes the container of a dev container from its model.
 */
@ApiStatus.Internal
abstract class DevcontainerFromModelBuilder(val config: DevcontainerBuildConfig) {
  /** Builds or pulls the image, creates the container and starts it; relative paths of the model start at [devcontainerDir]. */
  abstract suspend fun buildDevcontainer(agent: DockerAgent, devcontainerDir: Path, pathMapper: DockerAgentPathMapper): Devcontainer

  /**
   * Builds an image from [baseImage] with [features] installed in their order (each one's folder copied in and its install.sh
   * run as root with its options as environment variables, its containerEnv set), and gives its tag.
   */
  protected suspend fun installFeatures(
    agent: DockerAgent,
    baseImage: String,
    features: List<DevcontainerFeature>,
    devcontainerDir: Path,
    printer: DockerMessagesPrinter?,
    pathMapper: DockerAgentPathMapper,
  ): String {
    // The build context of the features image; the finally block removes it however the build
    // ends.
    val buildDir = withContext(Dispatchers.IO) { Files.createTempDirectory("devcontainer-features") }
    try {
      // Downloads report through the printer when there is one, else through a LoggingPrinter.
      val proxy = DevcontainerDataExchangeProxy.RemoteProxy(printer ?: DevcontainerDataExchangeProxy.LoggingPrinter())
      // The base image's config is read first so the closing WORKDIR and USER lines can restore
      // what the root install steps changed.
      val baseConfig = agent.dockerClient.inspectImageCmd(baseImage).execOnIO().config
      val dockerfile = StringBuilder("FROM $baseImage\nUSER root\nWORKDIR /tmp/devcontainer-features\n")
      // Each feature gets a folder named by its index, so two features with the same folder name
      // do not overwrite each other, and steps follow the list's order.
      features.forEachIndexed { index, feature ->
        printer?.printInfo("Installing the feature ${feature.ref}")
        val local = feature.ref.getSource() == DevcontainerResource.SourceType.Local
        // Local features are resolved against the dev container folder, others downloaded under
        // buildDir/downloaded; a null result fails the build.
        val folder = DevcontainerResourceDownloader.create(if (local) devcontainerDir else buildDir.resolve("downloaded"), DevcontainerResource(feature.ref), proxy)
                       .downloadAndExtract() ?: error("Feature ${feature.ref} cannot be found")
        val featureConfig = withContext(Dispatchers.IO) {
          folder.toFile().copyRecursively(buildDir.resolve("$index").toFile(), overwrite = true)
          // The feature's manifest is optional; without it there are no default options or
          // container variables. A downloaded feature's parent folder is deleted once its files
          // are copied.
          folder.resolve("devcontainer-feature.json").takeIf { it.exists() }?.let { json5Mapper.readValue<FeatureConfig>(it.readText()) }
            .also { if (!local) folder.parent.toFile().deleteRecursively() }
        }
        // Manifest defaults come first, so the model's option of the same name replaces them,
        // since the right side of `+` wins.
        val options = featureConfig?.options.orEmpty().mapNotNull { (name, option) -> option.default?.let { name to it } }.toMap() + feature.options
        // Names are upper-cased with other characters turned to underscores, values single-quoted
        // with inner quotes closed and reopened, e.g. version-x with it's gives
        // VERSION_X='it'\''s'.
        val optionEnvs = options.entries.joinToString(" ") { (name, value) ->
          name.uppercase().replace(Regex("[^A-Z0-9_]"), "_") + "='" + value.replace("'", "'\\''") + "'"
        }
        featureConfig?.containerEnv?.forEach { (name, value) ->
          val quoted = if (value.none { it.isWhitespace() || it == '"' || it == '\\' }) value else "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
          dockerfile.append("ENV $name=$quoted\n")
        }
        // The ENV lines come before the install step, so install.sh runs with the feature's
        // container variables as well as its options.
        dockerfile.append("COPY $index ./$index\nRUN cd $index && chmod +x install.sh && $optionEnvs ./install.sh\n")
      }
      // An empty or missing working folder of the base image falls back to `/`.
      dockerfile.append("WORKDIR ${baseConfig?.workingDir?.ifEmpty { null } ?: "/"}\n")
      // USER is written back only when the base image names one; otherwise the image stays on root
      // from the first lines.
      baseConfig?.user?.takeIf { it.isNotEmpty() }?.let { dockerfile.append("USER $it\n") }
      val file = buildDir.resolve("Dockerfile")
      withContext(Dispatchers.IO) { file.writeText(dockerfile) }
      // The tag takes the model's name, else the dev container id label, else the temporary
      // folder's name.
      val name = config.devcontainerJsonModel.name ?: config.labels[Devcontainer.ID_LABEL] ?: buildDir.fileName.toString()
      val tag = devcontainerImageTag("$name-features").fullyQualifiedReference
      // If the build throws, the finally block still removes the temporary folder.
      agent.createDeployment(DockerDeploymentConfig.FromFile(file.toFile(), null, emptyArray(), buildDir.toFile(), arrayOf(tag), null), pathMapper).deploy()
      return tag
    }
    finally {
      // NonCancellable lets the cleanup run even after the coroutine is cancelled, which would
      // otherwise stop withContext before it starts.
      withContext(NonCancellable + Dispatchers.IO) { buildDir.toFile().deleteRecursively() }
    }
  }

  companion object {
    val logger: Logger = LoggerFactory.getLogger(DevcontainerFromModelBuilder::class.java)

    /**
     * Any non-null compose file setting selects the compose builder.
     */
    fun createFor(config: DevcontainerBuildConfig, strategy: DevcontainerBuildStrategy): DevcontainerFromModelBuilder =
      if (config.devcontainerJsonModel.dockerComposeFiles != null) DockerComposeDevcontainerFromModelBuilder(config)
      else DockerDevcontainerFromModelBuilder(config)

    /** Whether the container publishes a port for the IDE backend: when the system property `devcontainers.expose.backend.port` is true. */
    fun shouldExposeBackendPort(): Boolean = java.lang.Boolean.getBoolean("devcontainers.expose.backend.port")
  }
}

/**
 * A dev container of one container, from an image or a Dockerfile; its features are installed in an image built on top.
 */
@ApiStatus.Internal
class DockerDevcontainerFromModelBuilder(config: DevcontainerBuildConfig) : DevcontainerFromModelBuilder(config) {
  override suspend fun buildDevcontainer(agent: DockerAgent, devcontainerDir: Path, pathMapper: DockerAgentPathMapper): Devcontainer {
    val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val model = config.devcontainerJsonModel
    // Added last, so it replaces any value the model gave for DEVCONTAINER_CONFIG_PATH.
    val withConfigPath = config.copy(devcontainerJsonModel = model.copy(
      containerEnv = (model.containerEnv ?: emptyMap()) + ("DEVCONTAINER_CONFIG_PATH" to DEVCONTAINER_CONFIG_FILE)))
    val features = model.featureList()
    // Without features the model is deployed as written; with them it is deployed twice, first for
    // a base image, then with the features tag in its place.
    val runConfig = if (features.isEmpty()) withConfigPath
    else {
      printer?.printInfo("Preparing the image ${model.image ?: model.getEffectiveDockerfile()}")
      // This first deployment is used only for its image id, which becomes the FROM of the
      // features image.
      val baseImage = agent.createDeployment(createDeploymentConfig(withConfigPath, true, devcontainerDir), pathMapper).deploy().imageId
      val tag = installFeatures(agent, baseImage, features, devcontainerDir, printer, pathMapper)
      // Build and Dockerfile settings are cleared so the second deployment starts from the
      // features tag instead of building again.
      withConfigPath.copy(devcontainerJsonModel = withConfigPath.devcontainerJsonModel.copy(image = tag, build = null, dockerFile = null))
    }
    printer?.printInfo("Creating the container from ${runConfig.devcontainerJsonModel.image ?: runConfig.devcontainerJsonModel.getEffectiveDockerfile()}")
    val result = agent.createDeployment(createDeploymentConfig(runConfig, false, devcontainerDir), pathMapper).deploy()
    // A deployment that yields no container fails with an error naming the image id.
    val container = result.createdAgentContainer ?: error("The container of ${result.imageId} was not created")
    printer?.printInfo("Container ${container.containerId} started")
    return DockerDevcontainer(container)
  }
}
