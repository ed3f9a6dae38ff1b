package com.intellij.docker.agent.util

import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.InternetProtocol
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.github.dockerjava.api.model.PortBinding
import com.github.dockerjava.api.model.Ports
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.impl.DockerAgentContainerInfo
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.agent.settings.DockerMount
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import org.jetbrains.annotations.ApiStatus

/** A tar entry that would be written outside the folder it is unpacked into. */
@ApiStatus.Internal
class UnsafeTarEntryException(message: String) : Exception(message)

/** The container's environment variables (`NAME=value` entries of its configuration). */
@ApiStatus.Internal
fun DockerAgentContainerInfo.getEnvVars(): List<DockerEnvVar>? =
  config.env?.map { DockerEnvVarImpl(it.substringBefore('='), it.substringAfter('=', "")) }

/** The engine's form of a mount; a mount without a type is a bind mount when its source is a path, else a volume. */
@ApiStatus.Internal
fun DockerMount.toClientMount(): Mount {
  val mountType = type?.let { MountType.valueOf(it.uppercase()) }
                  ?: if (source?.startsWith("/") == true || source?.startsWith(".") == true) MountType.BIND else MountType.VOLUME
  return Mount().withType(mountType).withSource(source).withTarget(target).withReadOnly(readOnly)
}

/** The engine's form of a port binding (a host port left out is chosen by the engine). */
@ApiStatus.Internal
fun toClientBinding(binding: DockerPortBinding): PortBinding =
  PortBinding(Ports.Binding(binding.hostIp, binding.hostPort?.toString()),
              ExposedPort(binding.containerPort, InternetProtocol.parse(binding.protocol ?: "tcp")))

/** The port bindings an inspected container has, with the host ports the engine gave them. */
@ApiStatus.Internal
fun DockerAgentContainerInfo.getDockerPortBindings(): List<DockerPortBinding>? =
  inspection.networkSettings?.ports?.bindings?.flatMap { (port, bindings) ->
    bindings.orEmpty().map { binding ->
      DockerPortBindingImpl().apply {
        containerPort = port.port
        protocol = port.protocol.toString()
        hostIp = binding.hostIp
        hostPort = binding.hostPortSpec?.toIntOrNull()
      }
    }
  }

/** Creates the named volume (an existing one is kept) and gives it. */
@ApiStatus.Internal
suspend fun DockerAgent.createVolume(name: String): DockerAgentVolume? {
  dockerClient.createVolumeCmd().withName(name).execOnIO()
  return findVolumeByName(name)
}

/** The volume of that name, null when there is none or the volumes cannot be listed. */
@ApiStatus.Internal
suspend fun DockerAgent.findVolumeByName(name: String): DockerAgentVolume? =
  obtainVolumes().getOrNull()?.firstOrNull { it.volume.name == name }
