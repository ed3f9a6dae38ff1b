package com.intellij.clouds.docker.gateway

import com.intellij.openapi.options.advanced.AdvancedSettings
import org.jetbrains.annotations.ApiStatus

/** The dev containers' advanced settings. */
@ApiStatus.Internal
object DevcontainersAdvancedSettings {
  /** Whether the latest backend IDE is deployed into a dev container without asking which. */
  val alwaysUseLatestBackend: Boolean
    get() = AdvancedSettings.getBoolean("devcontainers.always.use.latest.backend")

  /** Whether a build that took long asks before connecting to the dev container. */
  var showConnectionNotificationOnTimeout: Boolean
    get() = AdvancedSettings.getBoolean("devcontainers.show.connection.notification.on.timeout")
    set(value) = AdvancedSettings.setBoolean("devcontainers.show.connection.notification.on.timeout", value)

  /** Whether sources are cloned with a shallow clone. */
  val useFastClone: Boolean
    get() = AdvancedSettings.getBoolean("devcontainers.use.fast.clone")
}
