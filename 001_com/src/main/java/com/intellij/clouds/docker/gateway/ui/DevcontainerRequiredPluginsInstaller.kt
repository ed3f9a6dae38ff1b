package com.intellij.clouds.docker.gateway.ui

import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.util.text.StringUtil
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private const val DEVCONTAINER_NOTIFICATION_GROUP = "Devcontainers"

internal val MARKETPLACE_LOOKUP_TIMEOUT: Duration = 5.toDuration(DurationUnit.SECONDS)

/**
 * Partition of plugin IDs that appeared in `customizations.jetbrains.plugins` but are missing
 * from the IDE host.
 *
 * - [downloadable]: found by the marketplace lookup, so they can be downloaded and installed
 *   automatically.
 * - [unavailable]: not found by the marketplace lookup, so the auto-install path has nothing
 *   to download. This is a conservative signal, not a guarantee that the plugin cannot be
 *   installed in another way.
 */
internal data class MissingPluginsPartition(
  val downloadable: Set<PluginId>,
  val unavailable: Set<PluginId>,
)

/**
 * Result of extracting required plugin IDs from a devcontainer.json file.
 *
 * - [Extracted]: plugin IDs were found (possibly empty when the key is absent or all values are blank).
 * - [ParseFailed]: the JSON could not be parsed.
 */
internal sealed interface RequiredPluginsExtraction {
  /** Plugin IDs declared in `customizations.jetbrains.plugins`. */
  data class Extracted(val pluginIds: Set<PluginId>) : RequiredPluginsExtraction

  /** JSON parsing failed -- the plugins key could not be read. */
  data object ParseFailed : RequiredPluginsExtraction
}

/**
 * Extracts plugin IDs from the raw contents of a devcontainer.json file.
 *
 * Returns [RequiredPluginsExtraction.Extracted] with the set of declared plugin IDs, or
 * [RequiredPluginsExtraction.ParseFailed] if the JSON could not be parsed.
 * Extracted containing an empty set means the `customizations.jetbrains.plugins` key is absent or
 * all values are blank — there is nothing to install or report.
 */
internal fun extractRequiredPluginIds(json: String): RequiredPluginsExtraction {
  val rawPlugins = try {
    DevcontainerJsonModel
      .fromString(json)
      .customizations
      ?.jetbrains
      ?.plugins
  } catch (_: Exception) {
    // Any parsing exception becomes ParseFailed, which keeps a malformed file apart from one that
    // simply declares no plugins.
    return RequiredPluginsExtraction.ParseFailed
  }
  // Collecting into a set merges duplicates, including entries that differ only after the "@".
  val pluginIds = rawPlugins
    .orEmpty()
    .asSequence()
    .map { it.substringBefore("@") }
    .filter { it.isNotBlank() }
    .map { PluginId.getId(it) }
    .toSet()
  return RequiredPluginsExtraction.Extracted(pluginIds)
}

/**
 * Returns the subset of [pluginIds] that are not currently installed in the current IDE,
 * as determined by [isInstalled].
 *
 * @param isInstalled evaluated per requested plugin ID.
 */
internal fun computeMissingPlugins(
  pluginIds: Set<PluginId>,
  isInstalled: (PluginId) -> Boolean,
): Set<PluginId> = pluginIds.filterTo(mutableSetOf()) { !isInstalled(it) }

/**
 * Returns installed plugin IDs whose installed version is lower than the target version.
 *
 * @param installedIds all plugin IDs to check (typically the installed subset of the requested plugins)
 * @param getInstalledVersion returns the locally installed plugin version, or null if unknown
 * @param getTargetVersion returns the target version of the plugin, or null if unknown
 * @return installed plugin IDs for which a newer version is available
 */
internal fun computeOutdatedPlugins(
  installedIds: Set<PluginId>,
  getInstalledVersion: (PluginId) -> String?,
  getTargetVersion: (PluginId) -> String?,
): Set<PluginId> = installedIds.filterTo(mutableSetOf()) { pluginId ->
  val apparentlyUpdateId = getTargetVersion(pluginId) ?: return@filterTo false
  val apparentlyVersion = getInstalledVersion(pluginId) ?: return@filterTo false
  // An empty version is treated like an unknown one, so the plugin is never reported as outdated.
  if (apparentlyUpdateId.isEmpty() || apparentlyVersion.isEmpty()) return@filterTo false
  // A plugin counts as outdated only when its installed version is strictly lower. The comparison
  // is numeric per component, so "1.2" is lower than "1.10".
  StringUtil.compareVersionNumbers(apparentlyVersion, apparentlyUpdateId) < 0
}

/**
 * Formats plugin names for display (e.g., in notifications).
 *
 * Resolves human-readable names from [marketplaceInfo]. Plugins that map to the same ID in
 * [installablePluginIds] are listed only once.
 * Falls back to the raw plugin ID string when no name is available.
 */
internal fun pluginDisplayNames(
  ids: Set<PluginId>,
  marketplaceInfo: Map<PluginId, MarketplacePluginInfo>,
  installablePluginIds: Map<PluginId, PluginId>,
): String = ids
  .asSequence()
  // Deduplicate by the installable ID, falling back to the declared ID
  .distinctBy { installablePluginIds[it] ?: it }
  .map { marketplaceInfo[it]?.name ?: it.idString }
  .joinToString()

/**
 * Partitions the [missing] plugin set into downloadable and unavailable buckets based on
 * the resolved [lookup]. See [MissingPluginsPartition] for the semantics of "unavailable".
 *
 * - [MarketplaceLookupResult.Resolved]: each missing plugin is either downloadable (present
 * in [MarketplaceLookupResult.Resolved.byId]) or unavailable (absent).
 * - [MarketplaceLookupResult.LookupFailed]: all missing plugins are passed through as downloadable.
 */
internal fun partitionMissingPlugins(
  missing: Set<PluginId>,
  lookup: MarketplaceLookupResult,
): MissingPluginsPartition = when (lookup) {
  is MarketplaceLookupResult.Resolved -> MissingPluginsPartition(
    downloadable = missing.filterTo(mutableSetOf()) { it in lookup.byId },
    unavailable = missing.filterTo(mutableSetOf()) { it !in lookup.byId },
  )
  // Without a lookup result nothing can be ruled out, so every missing plugin stays downloadable
  // and none is reported as unavailable.
  MarketplaceLookupResult.LookupFailed -> MissingPluginsPartition(
    downloadable = missing,
    unavailable = emptySet(),
  )
}
