// Stand-in for the remote-development host's welcome-screen tab selection: a topic that asks the welcome screen to show a connector's recent-connections tab.
package com.jetbrains.gateway.welcomeScreen

import com.intellij.util.messages.Topic

interface WelcomeScreenTabSelectionListener {
  /** Shows the recent-connections tab of the connector registered with [id]. */
  fun selectRecentConnectionsTab(id: String)
}

val WELCOME_SCREEN_SELECT_TAB_TOPIC: Topic<WelcomeScreenTabSelectionListener> = Topic(WelcomeScreenTabSelectionListener::class.java)
