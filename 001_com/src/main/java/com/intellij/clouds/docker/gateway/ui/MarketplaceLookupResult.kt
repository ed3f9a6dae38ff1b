package com.intellij.clouds.docker.gateway.ui

import com.intellij.openapi.extensions.PluginId

/** A plugin as the marketplace lists it. */
internal data class MarketplacePluginInfo(val name: String)

/** What a marketplace lookup of the missing plugins gave: the plugins found, by id, or nothing when the lookup failed. */
internal sealed interface MarketplaceLookupResult {
  data class Resolved(val byId: Map<PluginId, MarketplacePluginInfo>) : MarketplaceLookupResult

  data object LookupFailed : MarketplaceLookupResult
}
