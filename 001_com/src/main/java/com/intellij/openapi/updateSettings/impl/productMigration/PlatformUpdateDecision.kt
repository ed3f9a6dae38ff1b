package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.updateSettings.impl.PlatformUpdates
import org.jetbrains.annotations.ApiStatus

/**
 * The two parallel verdicts of an update check:
 *
 * - [announced] is the update to be announced.
 * - [migration] and [migrationReady] carry the independent migration verdict.
 */
@ApiStatus.Internal
class PlatformUpdateDecision(
  val announced: PlatformUpdates.Loaded?,
  val migration: PlatformUpdates.Loaded?,
  val migrationReady: Boolean,
)
