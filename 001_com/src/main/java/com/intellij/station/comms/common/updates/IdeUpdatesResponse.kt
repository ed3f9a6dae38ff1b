/*
 * Lists the update states the launcher app reports to the IDE, each told apart in JSON by its
 * @SerialName discriminator.
 */
package com.intellij.station.comms.common.updates

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The state of the IDE's update that the launcher app manages. */
@Serializable
sealed interface IdeUpdatesResponse {
  /**
   * IdeUpdatesService starts from this state and falls back to it whenever its connection ends.
   */
  @Serializable
  @SerialName("none")
  data object NoUpdates : IdeUpdatesResponse

  @Serializable
  @SerialName("failed")
  data class UpdateFailed(val message: String) : IdeUpdatesResponse

  @Serializable
  @SerialName("available")
  data class UpdateAvailable(val updateInfo: UpdateInfo) : IdeUpdatesResponse

  @Serializable
  @SerialName("downloading")
  data class UpdateDownloading(val updateInfo: UpdateInfo) : IdeUpdatesResponse

  @Serializable
  @SerialName("ready")
  data class UpdateReadyToInstall(val updateInfo: UpdateInfo) : IdeUpdatesResponse

  /**
   * Not a state itself: it does not implement IdeUpdatesResponse and is only carried inside the
   * three update states.
   */
  @Serializable
  data class UpdateInfo(val fullName: String)
}
