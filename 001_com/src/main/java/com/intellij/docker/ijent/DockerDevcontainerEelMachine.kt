/*
 * Plays the same role for a devcontainer, with an extra step at each point where a container is
 * used. The container is fetched by devcontainer id. Setup checks and session creation both wrap
 * it with Devcontainer.asDevcontainer and throw if that returns null. As a result, a container
 * that was found but is not recognised as a devcontainer always ends in an exception, never in a
 * session. A null lookup result still passes through as not found.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.devcontainerId
import com.intellij.docker.i18n.DockerBundle
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

/**
 * EelMachine implementation for resolving IjentSession instances of a Docker devcontainer.
 */
@ApiStatus.Experimental
class DockerDevcontainerEelMachine @ApiStatus.Internal constructor(
  override val descriptor: DockerDevcontainerEelDescriptor,
  scope: ParentOfIjentScopes,
) : DockerEelMachine(scope) {

  /**
   * The "Devcontainer-" prefix keeps this name separate from a plain container machine's name
   * built from a similar key.
   */
  override val internalName: String = "Devcontainer-${descriptor.identityKey}"

  override fun getUnavailableException(): EelUnavailableException {
    return EelUnavailableException.CommunicationFailure(
      DockerBundle.message("cannot.find.container.with.id.0", descriptor.containerIdentifier),
    )
  }

  override suspend fun resolveContainer(server: RemoteServer<DockerCloudConfiguration>): DockerAgentContainer? {
    val container = getDevcontainerById(server, descriptor.containerIdentifier)
    // A container that is missing is not treated as an error here. Only a container that exists
    // but cannot be viewed as a devcontainer throws, through error, as an IllegalStateException.
    if (container != null && Devcontainer.asDevcontainer(container) == null) {
      error("Container ${container.containerId} is not a devcontainer but was expected to be")
    }
    return container
  }

  override fun checkDescriptor(descriptor: EelDescriptor) {
    check(descriptor == this.descriptor) { "Wrong descriptor: $descriptor for machine: $this" }
  }

  fun ownsDescriptor(descriptor: EelDescriptor): Boolean {
    // The type test comes first, so a descriptor for a plain container returns false here, while
    // checkDescriptor would throw for it.
    return descriptor is DockerDevcontainerEelDescriptor && descriptor == this.descriptor
  }

  override fun checkContainerForSetup(container: DockerAgentContainer) {
    // The container has to be converted first, because the identifier being checked comes from the
    // Devcontainer view and not from the raw container.
    val devcontainer = checkNotNull(Devcontainer.asDevcontainer(container)) {
      "Container ${container.containerId} is not a devcontainer"
    }
    val eelIdentifier = devcontainer.eelIdentifier
    val descriptorIdentifier = descriptor.containerIdentifier
    // If another devcontainer's id is given, this throws IllegalArgumentException and setup stops.
    require(eelIdentifier == descriptorIdentifier) {
      "Devcontainer ID mismatch: expected $descriptorIdentifier, got ${devcontainer.devcontainerId}"
    }
  }

  @Throws(EelUnavailableException::class)
  override suspend fun createIjentSession(container: DockerAgentContainer, scope: ParentOfIjentScopes): IjentSession.Posix {
    // This conversion is repeated rather than taken from the setup check, so calling this method
    // directly with an unchecked container still throws IllegalStateException instead of creating
    // a session.
    val devcontainer = checkNotNull(Devcontainer.asDevcontainer(container)) {
      "Container ${container.containerId} is not a devcontainer"
    }
    // The session comes from the Devcontainer view, with the scope passed in to this method.
    return devcontainer.createIjentSession(scope)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The exact class must match, so a DockerContainerEelMachine is never equal to this, even if
    // the descriptors were to compare equal.
    if (javaClass != other?.javaClass) return false

    other as DockerDevcontainerEelMachine

    return descriptor == other.descriptor
  }

  override fun hashCode(): Int {
    // This matches equals, since both use only the descriptor, whose own hash is based on its root
    // path string.
    return descriptor.hashCode()
  }
}
