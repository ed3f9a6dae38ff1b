/*
 * Asks the user for SSH passwords on behalf of caller threads that block until an answer arrives.
 * Each request is queued per user, host and port on the event dispatch thread and served either at
 * once by a login dialog or later from a warning balloon whose action opens that dialog. Only one
 * server's dialog is open at a time: later requests for that server repaint it, and a Done request
 * closes it and moves on to the next server with pending requests. Callers wake when the request's
 * latch is counted down and read its result, where null means cancel and an empty string means
 * skip.
 */
package com.intellij.ssh.ui

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.SshBundle
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.SshSession
import com.intellij.ssh.ui.SshPasswordPrompt.Request
import com.intellij.ssh.ui.SshPasswordPrompt.Request.Done
import com.intellij.ssh.ui.SshPasswordPrompt.UserHostPort
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.messages.MessageBusConnection
import java.util.ArrayDeque
import java.util.Deque
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

private val LOG = logger<UISshPasswordPrompt>()

internal class UISshPasswordPrompt : SshPasswordPrompt {
  // Pending requests per server, in arrival order; insertion order makes findAndExecuteRequest
  // serve the earliest server first. Every shown read and write runs on the event dispatch thread,
  // which is why a plain map is used.
  private val requests = LinkedHashMap<UserHostPort, Deque<Request>>()

  /**
   * Servers for which we should act as if the user cancelled any password request
   */
  private val ignoredConnections = ConcurrentCollectionFactory.createConcurrentSet<UserHostPort>()

  @Volatile
  private var currentUserHostPort: UserHostPort? = null

  @Volatile
  private var currentDialog: SshLoginDialog? = null

  init {
    val connection: MessageBusConnection = ApplicationManager.getApplication().messageBus.connect()
    connection.subscribe(SshConnectionStateListener.AUTH_TOPIC, object : SshConnectionStateListener {
      override fun connectionCreated(session: SshSession) {
      }

      override fun authenticationFinished(user: String, host: String, port: Int) {
        // A finished authentication is handled like a Done request, closing that server's dialog
        // if one is shown.
        loginFinished(UserHostPort(user, host, port))
      }
    })

    connection.subscribe(SshConnectionService.TOPIC, object : SshConnectionService.Listener {
      override fun sessionOrChannelRequested(userName: String, host: String, port: Int) {
        // any() lets this run even while a modal dialog is showing.
        invokeLater(ModalityState.any()) {
          val userHostPort = UserHostPort(userName, host, port)
          // Opens the dialog of a pending balloon request only while a modal dialog is open, where
          // the balloon cannot be reached, and only when no other prompt is showing.
          if (currentDialog != null) return@invokeLater
          if (currentUserHostPort != null) return@invokeLater
          if (!isNotNonModal()) return@invokeLater
          // Servers with no queue here have no pending prompt, so nothing opens.
          val queue = requests[userHostPort] ?: return@invokeLater
          val request = queue.poll() ?: return@invokeLater
          currentUserHostPort = userHostPort
          initAndShowCurrentDialog(request)
        }
      }
    })
  }

  // Only servers with queued requests react; Done is put behind any requests of that server still
  // in the queue.
  private fun loginFinished(userHostPort: UserHostPort) {
    invokeLater(ModalityState.any()) {
      val queue = requests[userHostPort]
      if (queue != null) {
        queue.add(Request.Done(userHostPort))
        findAndExecuteRequest()
      }
    }
  }

  private fun initAndShowCurrentDialog(request: Request) {
    ThreadingAssertions.assertEventDispatchThread()
    LOG.debug("Showing password prompt dialog for $request")
    val userHostPort = request.userHostPort
    // The dialog is stored before show() so that later requests and Done can find it; its callback
    // marks the server as ignored until restart.
    val dialog = SshLoginDialog(null, userHostPort) { ignoreUntilRestart(userHostPort) }.also { currentDialog = it }
    dialog.repaintOnRequest(request)
    dialog.show()
    dialog.preferredFocusedComponent?.let { IdeFocusManager.getGlobalInstance().requestFocus(it, true) }
  }

  private fun showBalloon(request: Request, dialog: () -> Unit) {
    val group = NotificationGroupManager.getInstance()
      .getNotificationGroup("SSH Connections")
    val notification = Notification(
      group.displayId,
      SshBundle.message("ssh.connection.notification.title", request.userHostPort.user, "${request.userHostPort.host}:${request.userHostPort.port}"),
      SshBundle.message("ssh.connection.prompt.message"),
      NotificationType.WARNING
    )
      .setCollapseDirection(Notification.CollapseActionsDirection.KEEP_LEFTMOST)
      .setDropDownText(SshBundle.message("ssh.connection.notification.more.actions"))
      .addAction(NotificationAction.createSimpleExpiring(SshBundle.message("ssh.connection.notification.enter.password")) {
        dialog()
      })
    // This action answers the waiting caller with null, so handleRequest throws the cancel
    // exception.
    if (service<SshUiExtensions>().allowIgnoreLoginUntilRestart()) {
      notification.addAction(NotificationAction.createSimpleExpiring(SshBundle.message("ssh.connection.ignore.until.restart")) {
        ignoreUntilRestart(request.userHostPort)
        request.result.set(null)
        request.latch.countDown()
      })
    }
    notification
      .addAction(NotificationAction.createSimple(SshBundle.message("ssh.connection.notification.manage.ssh.configurations"), Runnable {
        SshUIUtil.manageSshConfiguration()
      }))

    LOG.debug("Showing password prompt balloon for $request")
    // Posted to a later event dispatch turn, so the notification appears after the current event
    // is done.
    invokeLater {
      notification.notify(null)
    }
  }

  private fun canShowBalloons(): Boolean = service<SshUiExtensions>().doesSupportShowingBalloons()

  // Blocks the calling thread; the queue and dialog work is posted to the event dispatch thread
  // and the answer comes back through the request's latch and result.
  override fun handleRequest(project: Project?, request: Request): String? {
    // The end of a login asks nothing: it closes the login's dialog.
    if (request is Done) return null.also { loginFinished(request.userHostPort) }
    // Checked before queueing, so an ignored server fails at once without a dialog or balloon.
    if (request.userHostPort in ignoredConnections) {
      LOG.info("Ignoring $request which credentials were marked as ignored until restart")
      throw AuthFailSshTransportException("Still ignoring ${request.userHostPort} until IDE restart")
    }

    // A balloon is used only when balloons are supported, no modal dialog is open and the
    // application is active; for example, an inactive application or a null application gives
    // isActive != true, so the dialog opens straight away.
    val showDialogImmediately = !canShowBalloons() || isNotNonModal() || ApplicationManager.getApplication()?.isActive != true
    invokeLater(ModalityState.any()) {
      requests.computeIfAbsent(request.userHostPort) { ArrayDeque() }.add(request)
      if (showDialogImmediately) {
        findAndExecuteRequest()
      }
      else {
        showBalloon(request) {
          findAndExecuteRequest()
        }
      }
    }

    // Waits in 500 ms steps so checkCanceled can abort the wait through the progress indicator.
    while (!request.latch.await(500, TimeUnit.MILLISECONDS)) {
      request.progressIndicator?.checkCanceled()
    }

    val password = request.result.get()
    // Null is cancel: the shown dialog is closed and the caller gets an auth failure.
    if (password == null) {
      closeCurrentServerDialog(request)
      LOG.info("Password request is cancelled: $request")
      throw AuthFailSshTransportException("Cancelled by user")
    }
    // An empty password means the user skipped, reported to the caller as null.
    return if (password.isEmpty()) {
      LOG.info("Password request is skipped: $request")
      null
    }
    else {
      LOG.debug("Provided a password: $request")
      password

    }
  }

  private fun ignoreUntilRestart(userHostPort: UserHostPort) {
    LOG.info("$userHostPort is marked as ignored until restart. Will not ask any password for the server anymore.")
    ignoredConnections.add(userHostPort)
  }

  private fun closeCurrentServerDialog(request: Request) {
    SwingUtilities.invokeLater {
      updateCurrentDialog(Done(request.userHostPort))
    }
  }

  // True while a modal dialog is open; runs on the event dispatch thread, waiting for it if called
  // elsewhere.
  private fun isNotNonModal(): Boolean = invokeAndWaitIfNeeded(ModalityState.any()) {
    ModalityState.current() != ModalityState.nonModal()
  }

  // With no open dialog, picks the first server with a pending request; otherwise takes the next
  // request of the open dialog's server, so other servers wait until that dialog is closed.
  private fun findAndExecuteRequest() {
    ThreadingAssertions.assertEventDispatchThread()
    if (currentUserHostPort == null) {
      requests.entries.firstOrNull { !it.value.isEmpty() }?.let { (userHostPort, queue) ->
        val request = queue.poll()
        currentUserHostPort = userHostPort
        initAndShowCurrentDialog(request)
      }
    }
    else {
      val queue = requests[currentUserHostPort]
      queue?.poll()?.let {
        updateCurrentDialog(it)
      }
    }
  }

  private fun updateCurrentDialog(request: Request) {
    ThreadingAssertions.assertEventDispatchThread()
    when (request) {
      is Done -> {
        // Closes whichever dialog is open, drops the server's queue and clears the current server,
        // then the call below opens the next pending server's dialog, if any.
        currentDialog?.close(0)
        currentDialog = null
        requests.remove(request.userHostPort)
        currentUserHostPort = null
        findAndExecuteRequest()
      }
      else -> {
        currentDialog?.repaintOnRequest(request)
      }
    }
  }
}
