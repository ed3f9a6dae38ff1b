// Stand-in for the remote-development host's UI service in an IDE, where a connector's view is shown in place of the welcome screen's start: it goes back there, and tells that a connection was made.
package com.jetbrains.gateway.impl

import com.jetbrains.gateway.api.GatewayUI

class GatewayUIService private constructor() {
  /** Fired once a connection is made; nothing in the host stand-in listens. */
  val connected: Signal = Signal()

  fun reset() = GatewayUI.getInstance().reset()

  class Signal {
    fun fire(value: Unit) {}
  }

  companion object {
    private val instance = GatewayUIService()

    fun getServiceInstance(): GatewayUIService = instance
  }
}
