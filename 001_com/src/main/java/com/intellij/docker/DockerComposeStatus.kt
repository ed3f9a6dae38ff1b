/*
 * Wraps a ComposeServiceStatus as a DockerStatus for Compose projects and for single services.
 * Each subclass asks the UI helpers for its icon on every read, built from the shared status.
 * Services also pass whether they are scaled. Text defaults to a supplier of an empty string, and
 * the description defaults to null.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.ComposeServiceStatus
import com.intellij.docker.ui.utils.getComposeProjectIcon
import com.intellij.docker.ui.utils.getComposeServiceIcon
import org.jetbrains.annotations.ApiStatus
import java.util.function.Supplier
import javax.swing.Icon

@ApiStatus.Internal
sealed class DockerComposeStatus(val status: ComposeServiceStatus) : DockerStatus {

  class Project(status: ComposeServiceStatus, override val text: Supplier<String> = Supplier { "" }, override val description: Supplier<String>? = null) : DockerComposeStatus(status) {
    override val icon: Icon
      get() = getComposeProjectIcon(status)
  }

  /**
   * isScaled only affects the icon chosen by getComposeServiceIcon; projects have no such flag.
   */
  class Service(status: ComposeServiceStatus, val isScaled: Boolean, override val text: Supplier<String> = Supplier { "" }, override val description: Supplier<String>? = null) : DockerComposeStatus(status) {
    override val icon: Icon
      get() = getComposeServiceIcon(status, isScaled)
  }
}
