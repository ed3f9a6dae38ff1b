/*
 * Builds a dev container that runs as one service of the model's compose files. The compose
 * configuration of those files is read first. When the model has features, the service's base
 * image is built or taken from its tag and the features are installed on it. Then an override
 * compose file is written that gives the service the dev container's image, labels, env, mounts,
 * ports and command. The other services are started, then the service with the override file last,
 * and the container found through the override file's name is returned.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.compose.beans.DockerComposePort
import com.intellij.docker.agent.compose.beans.ServiceVolume
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2
import com.intellij.docker.agent.compose.cli.DockerComposeUpCliBuilder
import com.intellij.docker.agent.deploy
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.util.compose
import com.intellij.docker.agent.util.toComposeYaml
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.coroutineContext
import kotlin.io.path.writeText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * A dev container that is a service of compose files (`dockerComposeFile`, `service`): the files are laid under an override
 * file that gives the service the dev container's labels, env, mounts, ports, options and command (and the image with the features, which
 * is built on the service's), then `docker compose up` starts it and the `runServices` (all others when none is named).
 */
@ApiStatus.Internal
class DockerComposeDevcontainerFromModelBuilder(config: DevcontainerBuildConfig) : DevcontainerFromModelBuilder(config) {
  override suspend fun buildDevcontainer(agent: DockerAgent, devcontainerDir: Path, pathMapper: DockerAgentPathMapper): Devcontainer {
    val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val model = config.devcontainerJsonModel
    val service = checkNotNull(model.dockerComposeService) { "The model names no compose service" }
    // Relative compose file entries are resolved against devcontainerDir and normalized to
    // absolute paths. No `dockerComposeFile` gives an empty list.
    val files = model.dockerComposeFiles.orEmpty().map { devcontainerDir.resolve(it).normalize().toString() }
    val composeModel = composeConfigForArgs(agent.cliFacade.docker(), files, devcontainerDir)
    val serviceModel = checkNotNull(composeModel.services[service]) { "No service '$service' in ${files.joinToString()}" }

    val features = model.featureList()
    // image stays null when there are no features. Otherwise it is what installFeatures gives for
    // the base image.
    val image = if (features.isEmpty()) null
    else {
      printer?.printInfo("Preparing the image of the service $service")
      val build = serviceModel.build
      // A service with no `build` section must name an image, or checkNotNull throws. With
      // `build`, the base image is built from its Dockerfile.
      val baseConfig = if (build == null) DockerDeploymentConfig.FromTag(checkNotNull(serviceModel.image) { "The service $service has no image" }, null, emptyArray(), null)
      else {
        // The context is relative to devcontainerDir and defaults to "."; the Dockerfile is
        // relative to the context and defaults to "Dockerfile". A target "dev" becomes the args
        // `--target dev`. The base tag for the name "My App" is `devcontainer-my-app-base`.
        val context = devcontainerDir.resolve(build.context ?: ".").normalize()
        DockerDeploymentConfig.FromFile(context.resolve(build.dockerfile ?: "Dockerfile").toFile(),
                                        build.args?.map { DockerEnvVarImpl(it.key, it.value) }?.toTypedArray(),
                                        listOfNotNull(build.target).flatMap { listOf("--target", it) }.toTypedArray(), context.toFile(),
                                        arrayOf(devcontainerImageTag("${model.name ?: service}-base").fullyQualifiedReference), null)
      }
      val baseImage = agent.createDeployment(baseConfig, pathMapper).deploy().imageId
      installFeatures(agent, baseImage, features, devcontainerDir, printer, pathMapper)
    }

    // An explicit config.overrideCommand wins. Otherwise KEEP_ALIVE_CMD is used only when the
    // model's overrideCommand is true; false or null leave it null, and the override then sets no
    // entrypoint or command.
    val overrideCommand = config.overrideCommand ?: DockerAgentContainer.KEEP_ALIVE_CMD.toList().takeIf { model.overrideCommand == true }
    // As for an image or a Dockerfile: appPort entries that fail to parse are dropped, and the backend port is one that
    // neither they nor the service's own ports take.
    val appPorts = model.appPort?.mapNotNull { value -> runCatching { DockerPortBindingImpl.fromString(value) }.getOrNull() }.orEmpty()
    // The taken set joins the parsed appPorts' container ports and the service's own target ports,
    // with duplicates dropped by toSet.
    val backendPort = if (shouldExposeBackendPort())
      findAvailableBackendPort((appPorts.map { it.containerPort } + serviceModel.ports.orEmpty().map { it.target }).toSet())
    else null
    // The backend port, if any, comes first, then the appPorts. A missing host port stays null,
    // not a string.
    val ports = (listOfNotNull(backendPort) + appPorts).map { DockerComposePort(it.containerPort, it.hostPort?.toString(), it.hostIp, it.protocol) }
    // listOfNotNull drops the labels the model lacks. Run services ["db", "cache"] become the
    // label value "db,cache".
    val labels = config.labels + listOfNotNull(
      model.name?.let { "com.intellij.devcontainer.presentable.name" to it },
      model.dockerComposeRunServices?.let { "com.intellij.devcontainer.compose.services" to it.joinToString(",") },
      backendPort?.let { "com.intellij.devcontainer.backend.port" to it.containerPort.toString() },
    )
    // The workspace mount is added after the model's mounts. A mount with no type is treated as a
    // bind.
    val mounts = (model.mounts.orEmpty() + listOfNotNull(model.workspaceMount)).map {
      ServiceVolume(it.type ?: ServiceVolume.BIND, it.source, it.target, it.readOnly)
    }
    // With an override command, the entrypoint becomes /bin/sh and the command is that list. The
    // override keeps the version of the read compose configuration.
    val override = DockerComposeConfigurationV2.Builder().apply {
      // Compose needs named volumes declared at the top level before a service can use them. So
      // every non-bind mount with a source is declared here.
      mounts.filter { !it.isBind && it.source != null }.forEach { withNamedVolume(it.source!!) }
      addService(service)
        .withImage(image)
        .withLabels(labels)
        .withEnvironment((model.containerEnv ?: emptyMap()) + ("DEVCONTAINER_CONFIG_PATH" to DEVCONTAINER_CONFIG_FILE))
        .withUser(model.containerUser)
        .withVolumes(mounts)
        .withPorts(ports.ifEmpty { null })
        .withInit(model.init)
        .withPrivileged(model.privileged)
        .withCapAdd(model.capAdd)
        .withSecurityOpt(model.securityOpt)
        .withEntrypoint(overrideCommand?.let { arrayOf("/bin/sh") })
        .withCommand(overrideCommand?.toTypedArray())
    }.build().also { it.version = composeModel.version }
    // The file goes into a fresh temp directory on the IO dispatcher. Its name is fixed so that
    // waitForOverrideContainer can find the container by it.
    val overrideFile = withContext(Dispatchers.IO) {
      Files.createTempDirectory("devcontainer-compose").resolve(OVERRIDE_FILE_NAME).apply { writeText(override.toComposeYaml()) }
    }

    // The other services are started before the dev container's service.
    composeUpOtherServices(agent, files, devcontainerDir, service)
    printer?.printInfo("Starting the service $service")
    // The override file is listed last, and compose merges later files over earlier ones. That way
    // it wins over the service's own settings.
    composeUp(agent, files + overrideFile.toString(), listOf(service), devcontainerDir)
    val container = waitForOverrideContainer(agent, service, OVERRIDE_FILE_NAME)
    printer?.printInfo("Container ${container.containerId} started")
    return DockerComposeDevcontainer(container)
  }

  /** `docker compose up -d` of [services] of [files], with the `up` options [flags]. */
  internal suspend fun composeUp(agent: DockerAgent, files: List<String>, services: Collection<String>, devcontainerDir: Path, vararg flags: String) {
    // Always detached (`-d`). The extra `up` options go before the service names.
    val up = DockerComposeUpCliBuilder().withFiles(files.map { Path.of(it) }).withDetached(true)
      .withSubcommandOptions(flags.toList()).withServices(*services.toTypedArray())
    val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    // Compose runs with devcontainerDir as its working directory, so relative paths in the files
    // resolve there. Each output line is printed as info.
    agent.cliFacade.docker().compose(up.buildArgs(), devcontainerDir.toString(), up.environment).forEach { printer?.printInfo(it) }
  }

  companion object {
    const val OVERRIDE_FILE_NAME: String = "docker-compose.devcontainer.override.yml"
  }
}
