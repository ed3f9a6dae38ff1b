// Stand-in for the remote-development host's frame manager: the welcome screen's frame closes once a connection is made.
package com.jetbrains.gateway.connection

import com.jetbrains.gateway.api.GatewayUI

class GatewayConnectionFrameManager private constructor() {
  fun closeWelcomeFrame() = GatewayUI.getInstance().closeFrame()

  companion object {
    private val instance = GatewayConnectionFrameManager()

    fun getInstance(): GatewayConnectionFrameManager = instance
  }
}
