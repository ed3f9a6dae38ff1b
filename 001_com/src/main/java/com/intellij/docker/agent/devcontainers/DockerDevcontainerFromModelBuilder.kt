/*
 * Turns a parsed devcontainer model and its build config into a Docker deployment config that
 * either uses a named image or builds one from a Dockerfile. createDeploymentConfig resolves the
 * Dockerfile and context against the devcontainer directory and gathers build arguments, extra
 * build options, mounts, ports and labels. Container settings go into a lambda that is applied
 * later to the create command. The platform from getPlatform feeds both the build options and the
 * create command, and findAvailableBackendPort adds a backend port when exposing it is enabled.
 */
package com.intellij.docker.agent.devcontainers

import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.cli.model.DockerRunCliParser
import com.intellij.docker.agent.eel.toBuildEnvPath
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.agent.settings.DockerMount
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.util.toClientBinding
import com.intellij.docker.agent.util.toClientMount
import java.nio.file.Path
import java.util.UUID

const val PLATFORM_KEY = "--platform"

suspend fun createDeploymentConfig(
  config: DevcontainerBuildConfig,
  onlyImage: Boolean,
  devcontainerDir: java.nio.file.Path,
): DockerAgentDeploymentConfig {
  val model = config.devcontainerJsonModel
  val dockerfile = model.getEffectiveDockerfile()?.let { devcontainerDir.resolve(it).normalize() }
  val context = model.getEffectiveContext()?.let { devcontainerDir.resolve(it).normalize() }
  // Tag choice: model.image wins. Otherwise, if there is a Dockerfile, a tag is derived from the
  // model name, then the devcontainer id label, then a random UUID. Otherwise the array is empty.
  val image = model.image?.let { arrayOf(it) } ?: dockerfile?.let {
    val name = model.name ?: config.labels["com.intellij.devcontainer.id"] ?: UUID.randomUUID().toString()
    arrayOf(devcontainerImageTag(name).fullyQualifiedReference)
  } ?: arrayOf()
  val buildArgs: Array<DockerEnvVar>? = model.build?.args?.map { DockerEnvVarImpl(it.key, it.value) }?.toTypedArray()

  val runPlatform = model.getPlatform()
  val customBuildOptions: Array<String> = buildList {
    model.build?.options?.let { addAll(it) }
    model.build?.target?.let { addAll(listOf("--target", it)) }
    model.build?.cacheFrom?.let { cacheFrom ->
      if (cacheFrom.isNotEmpty()) {
        // All sources become one comma-joined value, e.g. ["a", "b"] gives "--cache-from", "a,b".
        // An empty list adds nothing.
        addAll(listOf("--cache-from", cacheFrom.joinToString(",")))
      }
    }
    if (runPlatform != null) {
      // The platform goes in as one token, e.g. "--platform=linux/arm64".
      add("$PLATFORM_KEY=$runPlatform")
    }
  }.toTypedArray()

  val dockerMounts = buildList {
    model.mounts?.forEach {
      add(it.normalize())
    }
    model.workspaceMount?.let { workspaceMount ->
      add(workspaceMount.normalize())
    }
  }

  // App ports that fail to parse are dropped silently through runCatching.
  val appPorts = model.appPort?.mapNotNull { value -> runCatching { DockerPortBindingImpl.fromString(value) }.getOrNull() } ?: emptyList()
  val labels = config.labels.toMutableMap().apply {
    model.name?.let {
      set("com.intellij.devcontainer.presentable.name", it)
    }
  }
  // Add a backend port that is not taken by the app ports or the run options, and store its value in a label.
  val additionalPorts = if (DevcontainerFromModelBuilder.shouldExposeBackendPort()) {
    val portsFromRunOptions = model.runArgs?.let { args ->
      val cmdConfig = CreateContainerCmdConfig()
      // The parser gets the context folder, or else the Dockerfile's directory. Only the container
      // ports of the parsed bindings are kept, so the backend port avoids them too.
      DockerRunCliParser().apply { setContextFolder(context?.toFile() ?: dockerfile?.parent?.toFile()) }.parse(cmdConfig, args.toTypedArray())
      cmdConfig.hostConfig?.portBindings?.bindings?.keys?.map { it.port } ?: setOf()
    } ?: setOf()
    // The chosen container port is also written to a label, so it can be read back from the
    // container.
    findAvailableBackendPort(appPorts.map { it.containerPort }.toSet() + portsFromRunOptions).also {
      labels["com.intellij.devcontainer.backend.port"] = it.containerPort.toString()
    }.let { listOf(it) }
  }
  else {
    emptyList()
  }
  val containerConfig = if (onlyImage) null else
    DockerDeploymentConfig.ForContainer(
      runOptions = model.runArgs,
      options = { containerCreateCmd ->
        if (model.overrideCommand != false || config.overrideCommand != null) {
          containerCreateCmd.withEntrypoint(listOf("/bin/sh"))
        }
        model.containerUser?.let { containerCreateCmd.withUser(it) }
        containerCreateCmd.withLabels(labels)
        (config.overrideCommand ?: run {
          // The config's override command takes precedence. Otherwise the keep-alive command is
          // used, unless the model sets overrideCommand to false; then no command is set and the
          // image's own stays.
          if (model.overrideCommand == false) null else DockerAgentContainer.KEEP_ALIVE_CMD.toList()
        })?.let {
          containerCreateCmd.withCmd(it)
        }
        if (runPlatform != null) {
          containerCreateCmd.withPlatform(runPlatform)
        }
        containerCreateCmd.withEnv(model.containerEnv?.map { "${it.key}=${it.value}" })
        containerCreateCmd.hostConfig?.apply {
          withPortBindings((additionalPorts + appPorts).map { toClientBinding(it) })
          withInit(model.init == true)
          withPrivileged(model.privileged == true)
          withSecurityOpts(model.securityOpt ?: emptyList())
          withMounts(dockerMounts.map { it.toClientMount() })
          // Each name must match a Capability constant exactly, because valueOf throws on unknown
          // names.
          withCapAdd(*(model.capAdd?.mapNotNull { Capability.valueOf(it) }?.toTypedArray() ?: arrayOf()))
        }
      }
    )

  // A tag takes precedence over a Dockerfile. With neither, the call fails with an error.
  val deploymentConfig = if (model.image != null) {
    DockerDeploymentConfig.FromTag(
      tag = model.image!!,
      buildArgs = buildArgs,
      customBuildOptions = customBuildOptions,
      containerConfig = containerConfig,
    )
  }
  else if (dockerfile != null) {
    DockerDeploymentConfig.FromFile(
      file = dockerfile.toFile(),
      buildArgs = buildArgs,
      customBuildOptions = customBuildOptions,
      buildContext = context?.toFile(),
      tags = image,
      containerConfig = containerConfig
    )
  }
  else {
    error("Any build args is not specified")
  }
  return deploymentConfig
}

internal fun findAvailableBackendPort(ports: Set<Int>): DockerPortBindingImpl {
  // The search starts at 12345 and counts up past taken ports, e.g. {12345, 12346} yields 12347.
  // Only the container port and host IP are set.
  var port = 12345
  while (true) {
    if (!ports.contains(port)) break
    port++
  }
  val binding = DockerPortBindingImpl()
  binding.containerPort = port
  binding.hostIp = "0.0.0.0"
  return binding
}

private suspend fun DockerMount.normalize(): DockerMount {
  // Only bind mounts whose source is an absolute path are rewritten for the build environment.
  // Relative sources and other mount types are returned unchanged.
  return if (source != null && toClientMount().type == MountType.BIND) {
    val sourcePath = Path.of(source)
    if (sourcePath.isAbsolute) {
      this.copy(source = sourcePath.toBuildEnvPath().toString())
    }
    else this
  }
  else this
}

/**
 * Returns the first run argument starting with the platform key, with "--platform=" removed, e.g.
 * "--platform=linux/amd64" gives "linux/amd64". Returns null when there are no run args or none
 * match.
 */
fun DevcontainerJsonModel.getPlatform(): String? =
  runArgs?.firstOrNull { it.startsWith("$PLATFORM_KEY") }?.replace("$PLATFORM_KEY=", "")
