/*
 * Counts open thin clients and asks the user to confirm quitting the application while any remain.
 * Each registered handle raises the count and lowers it when its clientClosed signal fires. The
 * lazily built shared instance registers AppCloseListener in its init, so the exit check only runs
 * once that instance exists. AppStateListener disposes the instance when the application is about
 * to close.
 */
package com.intellij.clouds.docker.gateway.utils

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.ide.AppLifecycleListener
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.jetbrains.gateway.thinClientLink.ThinClientHandle
import com.jetbrains.rd.util.lifetime.Lifetime
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ClientTracker : Disposable {

  init {
    // Passing this as the parent disposable removes the listener when the tracker is disposed.
    ApplicationManager.getApplication().addApplicationListener(AppCloseListener(), this)
  }

  companion object {
    val instance: ClientTracker by lazy {
      ClientTracker()
    }
  }

  var clientCount = 0
    private set

  fun registerClient(handle: ThinClientHandle) {
    clientCount += 1
    // The subscription is tied to the eternal lifetime, so no lifetime ends it; each clientClosed
    // event decrements the count once.
    handle.clientClosed.advise(Lifetime.eternal) { clientCount -- }
  }

  override fun dispose() {
  }

  class AppCloseListener : ApplicationListener {
    override fun canExitApplication(): Boolean {
      val app = ApplicationManager.getApplication()
      // Unit-test and headless runs skip the dialog and allow exit; otherwise, with two clients
      // open for example, the user's answer decides.
      return if (instance.clientCount > 0 && !app.isUnitTestMode && !app.isHeadlessEnvironment) {
        confirmExit()
      }
      else true
    }

    private fun confirmExit(): Boolean {
      val res = Messages.showYesNoDialog(
        DockerGatewayBundle.message("devcontainer.confirm.exit.dialog.message"),
        DockerGatewayBundle.message("devcontainer.confirm.exit.dialog.title"),
        Messages.getWarningIcon())
      // After a refusal, some window must stay visible, so the welcome frame is shown if no
      // project is open and no welcome frame exists.
      if (res == Messages.NO) {
        ensureIdeFrameExists()
      }
      return res == Messages.YES
    }

    private fun ensureIdeFrameExists() {
      val openProjects = ProjectManager.getInstance().openProjects
      if (openProjects.size == 0 && WelcomeFrame.getInstance() == null) {
        WelcomeFrame.showNow()
      }
    }
  }

  class AppStateListener : AppLifecycleListener {
    override fun appWillBeClosed(isRestart: Boolean) {
      // Reading instance here creates the tracker if it was never used before disposing it.
      Disposer.dispose(ClientTracker.instance)
    }
  }
}
