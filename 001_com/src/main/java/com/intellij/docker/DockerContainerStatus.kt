/*
 * Models the lifecycle states of a Docker container as a sealed hierarchy, so a `when` over it can
 * be exhaustive. Each state holds localized tooltip text from DockerBundle. Each state gets its
 * icon by passing itself to getContainerIcon, so the icon follows the state's runtime type.
 * Running states are grouped under Up, and its three health-check variants also carry a
 * description of the health result.
 */
package com.intellij.docker

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.getContainerIcon
import org.jetbrains.annotations.ApiStatus
import java.util.function.Supplier
import javax.swing.Icon

@ApiStatus.Internal
sealed interface DockerContainerStatus : DockerStatus {

  /**
   * States are classes rather than objects, so each construction gives a new instance; tell them
   * apart with `is` checks rather than by identity.
   */
  class Stopped : DockerContainerStatus {
    override val text: Supplier<String> = DockerBundle.messagePointer("Container.stopped.status.tooltip")
    override val icon: Icon
      get() = getContainerIcon(this)
  }

  class Stopping : DockerContainerStatus {
    override val text: Supplier<String> = DockerBundle.messagePointer("Container.stopping.status.tooltip")
    override val icon: Icon
      get() = getContainerIcon(this)
  }

  /**
   * Lets callers treat any running container as one case, whatever its health.
   */
  sealed interface Up : DockerContainerStatus {

    class Running : Up {
      override val text: Supplier<String> = DockerBundle.messagePointer("Container.running.status.tooltip")
      override val icon: Icon
        get() = getContainerIcon(this)
    }

    class Healthy : Up {
      override val description: Supplier<String> = DockerBundle.messagePointer("Container.health.status.healthy")
      override val text: Supplier<String> = DockerBundle.messagePointer("Container.healthy.status.tooltip")
      override val icon: Icon
        get() = getContainerIcon(this)
    }

    class CheckHealthy : Up {
      override val description: Supplier<String> = DockerBundle.messagePointer("Container.health.status.starting")
      override val text: Supplier<String> = DockerBundle.messagePointer("Container.check.health.status.tooltip")
      override val icon: Icon
        get() = getContainerIcon(this)
    }

    class Unhealthy : Up {
      override val description: Supplier<String> = DockerBundle.messagePointer("Container.health.status.unhealthy")
      override val text: Supplier<String> = DockerBundle.messagePointer("Container.unhealthy.status.tooltip")
      override val icon: Icon
        get() = getContainerIcon(this)
    }
  }

  class Paused : DockerContainerStatus {
    override val text: Supplier<String> = DockerBundle.messagePointer("Container.paused.status.tooltip")
    override val icon: Icon
      get() = getContainerIcon(this)
  }
}
