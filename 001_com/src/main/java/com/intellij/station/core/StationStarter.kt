package com.intellij.station.core

import com.intellij.ide.ApplicationInitializedListener
import com.intellij.station.comms.common.netty.server.NettyServicesServerBase
import com.intellij.station.core.discovery.DefaultDiscoveryService
import com.intellij.station.core.services.IdeStationServicesClient
import kotlinx.coroutines.CoroutineScope

/** Starts the station at the start of the application: the IDE's handler server and its discovery by the launcher app. */
class StationStarter(private val scope: CoroutineScope) : ApplicationInitializedListener {
  override suspend fun execute() {
    NettyServicesServerBase(scope, IdeServicesHostApplication.instance)
    DefaultDiscoveryService(scope, IdeStationServicesClient.getInstance())
  }
}
