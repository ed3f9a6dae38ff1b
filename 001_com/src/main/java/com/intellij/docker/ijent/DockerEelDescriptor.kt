package com.intellij.docker.ijent

import com.intellij.platform.eel.EelDescriptorWithIsolatedWorkspace
import com.intellij.platform.eel.EelDescriptorWithSshForwardingEnabled
import com.intellij.platform.eel.EelDescriptorWithoutNativeFileChooserSupport
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelPathBoundDescriptor
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * Common interface for Docker EEL descriptors (regular containers and devcontainers).
 * Provides shared functionality for path-based EEL descriptors.
 */
@ApiStatus.Experimental
sealed interface DockerEelDescriptor : EelDescriptorWithoutNativeFileChooserSupport, EelPathBoundDescriptor, EelDescriptorWithIsolatedWorkspace, EelDescriptorWithSshForwardingEnabled {
  /**
   * Container identifier used by the resolver.
   */
  val containerIdentifier: DockerEelPathFormat.ContainerIdentifier

  /**
   * Endpoint of this descriptor.
   */
  val endpoint: String

  /**
   * Always POSIX.
   */
  override val osFamily: EelOsFamily
    get() = EelOsFamily.Posix

  /**
   * The root path string of this container.
   */
  val rootPathString: String

  /**
   * The root path of this container.
   */
  override val rootPath: Path
    get() = Path.of(rootPathString)

  /**
   * Unique identifier for this descriptor.
   */
  val identityKey: String
}
