// Stand-in for the remote-development host's welcome-screen connector: a kind of connection a plugin offers, with its view and its recent-connections tab.
package com.jetbrains.gateway.api

import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import javax.swing.JComponent

/** Registered at `com.jetbrains.gateway.connector` with an `id`; the welcome screen shows its view or its recent-connections tab. */
interface GatewayConnector {
  /** The view shown while [lifetime] lasts. */
  fun createView(lifetime: Lifetime): GatewayConnectorView

  /** The recent-connections tab, shown while [lifetime] lasts; [setContentCallback] puts another component in its place. */
  fun createRecentConnectionsView(lifetime: Lifetime, setContentCallback: (Component) -> Unit): JComponent
}

/** What a connector shows on the welcome screen. */
interface GatewayConnectorView {
  val component: JComponent
}
