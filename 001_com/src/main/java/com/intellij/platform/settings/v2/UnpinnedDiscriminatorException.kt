package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

/**
 * Thrown when a write of [key] into a slot of [mapKey] finds the map key's discriminator not pinned on the
 * write context.
 */
@ApiStatus.Experimental
class UnpinnedDiscriminatorException(
  val key: SettingsKey<*>,
  val mapKey: SettingsMapKey,
) : IllegalArgumentException(
  "Writing '${key.name}' needs the '${mapKey.discriminatorKey.name}' discriminator of '${mapKey.name}' pinned on the " +
    "context. Use 'context.accessFor(key)' to pin the slots currently selected, or " +
    "'context.access { this[discriminator] = slot }' to name one.",
)
