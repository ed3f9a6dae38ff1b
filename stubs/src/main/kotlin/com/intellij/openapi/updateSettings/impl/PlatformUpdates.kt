// Stand-in for the IDE host's platform update model: the result of an update check, the channel and build it found, and a build's distribution.
package com.intellij.openapi.updateSettings.impl

sealed class PlatformUpdates {
  /** The check found [newBuild] in [updatedChannel]. */
  class Loaded(val newBuild: BuildInfo, val updatedChannel: UpdateChannel) : PlatformUpdates()

  object Empty : PlatformUpdates()

  class ConnectionError(val error: Exception) : PlatformUpdates()
}

class UpdateChannel(val id: String, val url: String?)

/** A build a channel offers; one with a [distribution] is the migration to another product. */
class BuildInfo(val number: String, val distribution: DistributionInfo?) {
  override fun toString(): String = number
}

/** The distribution a build is installed from: its file, its product code and the manifest of its offer. */
class DistributionInfo(val fileUrl: String, val product: String, val manifestUrl: String)

/** The page that a build is downloaded from by hand: the channel's own page. */
fun BuildInfo.downloadUrl(channel: UpdateChannel): String = channel.url ?: distribution?.fileUrl ?: ""
