/*
 * Exposes the client of the launcher app's station server as an application service, forwarding
 * every StationServicesClient call to a Netty client. That client's socket path is read once, when
 * the service is created.
 */
package com.intellij.station.core.services

import com.intellij.openapi.application.ApplicationManager
import com.intellij.station.comms.common.api.StationServicesClient
import com.intellij.station.comms.common.netty.client.NettyStationServicesClient
import com.intellij.station.comms.common.utils.StationConstants

/** The IDE's client of the launcher app's station server. */
class IdeStationServicesClient : StationServicesClient by NettyStationServicesClient(StationConstants.launcherSocketPath) {
  companion object {
    @JvmStatic
    fun getInstance(): IdeStationServicesClient = ApplicationManager.getApplication().getService(IdeStationServicesClient::class.java)
  }
}
