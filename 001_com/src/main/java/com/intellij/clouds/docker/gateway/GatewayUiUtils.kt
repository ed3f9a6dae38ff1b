/*
 * Ends a devcontainer UI flow on the event dispatch thread. PlatformUtils.isGateway() decides
 * whether to act on the Gateway welcome screen or on the dialog. The close paths also fire the
 * Gateway UI service's connected event. The reset path instead switches the welcome screen to its
 * recent connections tab.
 */
package com.intellij.clouds.docker.gateway

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.PlatformUtils
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.gateway.api.GatewayUI
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.gateway.impl.GatewayUIService
import com.jetbrains.gateway.welcomeScreen.WELCOME_SCREEN_SELECT_TAB_TOPIC
import com.jetbrains.gateway.welcomeScreen.WelcomeScreenTabSelectionListener

object GatewayUiUtils {
  /**
   * Resets the welcome screen when running in Gateway, otherwise closes the dialog.
   */
  @RequiresEdt
  fun closeDialogOrResetWelcomeScreen() {
    // A soft assertion only reports a wrong thread, and execution continues.
    ThreadingAssertions.softAssertEventDispatchThread()
    if (PlatformUtils.isGateway()) {
      resetWelcomeScreen()
    }
    else {
      closeDialog()
    }
  }

  @RequiresEdt
  fun closeDialogOrWelcomeScreen() {
    ThreadingAssertions.softAssertEventDispatchThread()
    if (PlatformUtils.isGateway()) {
      closeWelcomeScreen()
    }
    else {
      closeDialog()
    }
  }

  @RequiresEdt
  fun closeWelcomeScreen() {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Throws IllegalStateException outside Gateway, so callers that may run elsewhere should use
    // closeDialogOrWelcomeScreen.
    check(PlatformUtils.isGateway())
    GatewayConnectionFrameManager.getInstance().closeWelcomeFrame()
    GatewayUIService.getServiceInstance().connected.fire(Unit)
  }

  @RequiresEdt
  fun closeDialog() {
    ThreadingAssertions.softAssertEventDispatchThread()
    GatewayUIService.getServiceInstance().reset()
    GatewayUIService.getServiceInstance().connected.fire(Unit)
  }


  @RequiresEdt
  fun resetWelcomeScreen() {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Resets the UI first, then publishes a request for the welcome screen to select the tab with
    // this identifier.
    GatewayUI.getInstance().reset()
    ApplicationManager.getApplication().messageBus.syncPublisher(WELCOME_SCREEN_SELECT_TAB_TOPIC)
      .selectRecentConnectionsTab("Gateway.Docker.Recent.Connections")
  }
}
