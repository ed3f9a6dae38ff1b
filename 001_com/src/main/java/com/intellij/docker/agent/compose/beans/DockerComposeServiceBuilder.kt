/*
 * Each setter changes one key of the wrapped service and returns the builder as its concrete type
 * B, so calls chain without casts. Every setter except withVolumes replaces its key, so a later
 * call wins and null removes the key again.
 */
package com.intellij.docker.agent.compose.beans

import com.intellij.docker.agent.settings.DockerVolumeBinding
import org.jetbrains.annotations.ApiStatus

/**
 * Fills one service of a compose model that is being built; a null value leaves its key out.
 */
@ApiStatus.Internal
abstract class DockerComposeServiceBuilder<S : DockerComposeServiceBase, B : DockerComposeServiceBuilder<S, B>>(val service: S) {
  /**
   * The cast holds only when B is the subclass itself, as the recursive bound expects.
   */
  @Suppress("UNCHECKED_CAST")
  private val self: B get() = this as B

  fun withImage(image: String?): B = self.also { service.image = image }

  /**
   * The array becomes a list, the form that is written as a sequence, unlike the single shell line
   * below.
   */
  fun withEntrypoint(entrypoint: Array<String>?): B = self.also { service.entrypoint = entrypoint?.toList() }

  /** The entrypoint as one shell line; an empty line clears the image's entrypoint. */
  fun withEntrypointLine(entrypoint: String?): B = self.also { service.entrypoint = entrypoint }

  /**
   * Like the entrypoint, the command is stored as a list.
   */
  fun withCommand(command: Array<String>?): B = self.also { service.command = command?.toList() }

  fun withWorkingDir(workingDir: String?): B = self.also { service.workingDir = workingDir }

  fun withEnvironment(environment: Map<String, String>?): B = self.also { service.environment = environment }

  fun withLabels(labels: Map<String, String>?): B = self.also { service.labels = labels }

  fun withVolumesFrom(volumesFrom: Array<String>?): B = self.also { service.volumesFrom = volumesFrom?.toList() }

  /** Host folders bound into the container, added to the volumes already set. */
  fun withBindVolumes(bindings: Array<DockerVolumeBinding>?): B =
    withVolumes(bindings?.map { ServiceVolume(ServiceVolume.BIND, it.hostPath, it.containerPath, it.isReadOnly.takeIf { ro -> ro }) })

  /**
   * A null or empty list leaves the volumes as they are; otherwise it is appended, so two set
   * volumes plus one binding give three.
   */
  fun withVolumes(volumes: List<ServiceVolume>?): B = self.also {
    if (!volumes.isNullOrEmpty()) service.volumes = service.volumes.orEmpty() + volumes
  }

  /**
   * Unlike the volumes, ports replace any earlier list.
   */
  fun withPorts(ports: List<DockerComposePort>?): B = self.also { service.ports = ports }

  fun withUser(user: String?): B = self.also { service.user = user }

  fun withExtraHosts(extraHosts: Array<String>?): B = self.also { service.extraHosts = extraHosts?.toList() }

  fun withRestartPolicy(restartPolicy: String?): B = self.also { service.restart = restartPolicy }

  fun withInit(init: Boolean?): B = self.also { service.init = init }

  fun withPrivileged(privileged: Boolean?): B = self.also { service.privileged = privileged }

  fun withCapAdd(capAdd: List<String>?): B = self.also { service.capAdd = capAdd }

  fun withSecurityOpt(securityOpt: List<String>?): B = self.also { service.securityOpt = securityOpt }
}
