/*
 * Decides whether the welcome-screen promo entry point shows, combining product, registry and
 * plugin checks.
 */
package com.intellij.station.frontend.action

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.PlatformUtils

/**
 * True only outside Gateway, with the registry flag on, in a commercial edition, and with the
 * Ultimate plugin not disabled.
 */
fun isStationWelcomeScreenPromoEntryPointEnabled(): Boolean =
  !PlatformUtils.isGateway() &&
  Registry.`is`("station.enable.welcome.screen.promo") &&
  PlatformUtils.isCommercialEdition() &&
  !PluginManagerCore.isDisabled(PluginManagerCore.ULTIMATE_PLUGIN_ID)
