/*
 * Ties a DockerEelMachine to the descriptor of one ordinary Docker container. resolveContainer
 * looks the container up on a server by the descriptor's container identifier.
 * checkContainerForSetup rejects any container whose eel identifier differs from that identifier.
 * createIjentSession hands session creation to the container itself. Equality and hashing depend
 * only on the descriptor, so two machines built for equal descriptors count as the same key in
 * hash-based collections.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.i18n.DockerBundle
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

/**
 * EelMachine implementation for resolving IjentSession instances of a Docker container.
 */
@ApiStatus.Experimental
class DockerContainerEelMachine @ApiStatus.Internal @VisibleForTesting constructor(
  override val descriptor: DockerContainerEelDescriptor,
  scope: ParentOfIjentScopes,
) : DockerEelMachine(scope) {

  /**
   * The "Docker-" prefix keeps this name apart from the "Devcontainer-" names that
   * DockerDevcontainerEelMachine builds from its own identity key.
   */
  override val internalName: String = "Docker-${descriptor.identityKey}"

  override fun getUnavailableException(): EelUnavailableException {
    return EelUnavailableException.CommunicationFailure(
      DockerBundle.message("cannot.find.container.with.id.0", descriptor.containerIdentifier),
    )
  }

  override suspend fun resolveContainer(server: RemoteServer<DockerCloudConfiguration>): DockerAgentContainer? {
    // A null result is passed on unchanged to the caller in DockerEelMachine.
    return getContainerById(server, descriptor.containerIdentifier)
  }

  fun ownsDescriptor(descriptor: EelDescriptor): Boolean {
    // This is the non-throwing test: it answers false for a descriptor of another kind or of
    // another container, while checkDescriptor throws for the same input.
    return descriptor is DockerContainerEelDescriptor && descriptor == this.descriptor
  }

  override fun checkDescriptor(descriptor: EelDescriptor) {
    // On a mismatch, check throws IllegalStateException, with both the descriptor and this machine
    // in the message.
    check(descriptor == this.descriptor) { "Wrong descriptor: $descriptor for machine: $this" }
  }

  override fun checkContainerForSetup(container: DockerAgentContainer) {
    val eelIdentifier = container.eelIdentifier
    val descriptorIdentifier = descriptor.containerIdentifier
    // The comparison uses the container's eelIdentifier, so a container found under another
    // identifier fails here with IllegalArgumentException before any session is created.
    require(eelIdentifier == descriptorIdentifier) {
      "Container ID mismatch: expected $descriptorIdentifier, got ${container.containerId}"
    }
  }

  @Throws(EelUnavailableException::class)
  override suspend fun createIjentSession(container: DockerAgentContainer, scope: ParentOfIjentScopes): IjentSession.Posix {
    // This call is the only work the method does here; the scope passed in is used, not the one
    // given to the constructor.
    return container.createIjentSession(scope)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass, not using an is check, means an instance of any subclass is never equal
    // to this one.
    if (javaClass != other?.javaClass) return false

    other as DockerContainerEelMachine

    // Only the descriptor is compared; the scope given to the constructor plays no part in
    // equality.
    return descriptor == other.descriptor
  }

  override fun hashCode(): Int {
    // This agrees with equals, since both rely only on the descriptor.
    return descriptor.hashCode()
  }
}
