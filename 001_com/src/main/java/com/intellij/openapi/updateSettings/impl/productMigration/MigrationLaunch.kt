/*
 * Restarts from this IDE into an installed migration distribution. restartToMigration reads the
 * stored migration state on the EDT and gives up unless the state has status INSTALLED. If the
 * recorded app directory is missing, it clears the state and shows an error notification.
 * Otherwise it schedules an exit and subscribes to the app lifecycle, so that a plain exit, not a
 * restart, runs startMigrationApp. That function marks the state MOVED, launches the app with the
 * open projects' paths, and waits briefly for it to open.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.IdeBundle
import com.intellij.ide.RecentProjectsManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.application.productMigration.macOpenCommand
import com.intellij.openapi.application.productMigration.migrationLaunchArguments
import com.intellij.openapi.application.productMigration.startMigrationProcess
import com.intellij.openapi.application.productMigration.waitForMigrationOpen
import com.intellij.openapi.application.productMigration.MigrationLaunchReason
import com.intellij.openapi.application.productMigration.MigrationState
import com.intellij.openapi.application.productMigration.MigrationStatus
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.updateSettings.impl.UpdateChecker
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.io.IOException
import kotlin.io.path.isDirectory

private val LOG = Logger.getInstance(MigrationOfferContent::class.java)

/**
 * Passed to waitForMigrationOpen as the time to wait for the launched app to open.
 */
private const val OPEN_TIMEOUT_SECONDS = 5L

@RequiresEdt
internal fun restartToMigration() {
  ThreadingAssertions.softAssertEventDispatchThread()
  val store = migrationStateStore()
  val state = store.get()
  // Only a state with INSTALLED status can be started; a missing state or any other status is
  // logged and ignored.
  if (state == null || state.status != MigrationStatus.INSTALLED) {
    LOG.info("no installed migration distribution to start: ${state?.status}")
    return
  }
  if (!state.app.isDirectory()) {
    LOG.info("the Unified IDE does not exist: ${state.app}")
    // After clearing, a later call finds no state and returns at the first check, so the missing
    // app is not reported again.
    store.clear()
    UpdateChecker.getNotificationGroupForIdeUpdateResults()
      .createNotification(
        IdeBundle.message("updates.migration.error.title"),
        IdeBundle.message("updates.migration.error.app.missing", state.app.toString()),
        NotificationType.ERROR,
      )
      .setDisplayId("ide.migration.app.missing")
      .notify(null)
    return
  }
  val application = ApplicationManagerEx.getApplicationEx()
  // The exit runs in a later EDT event rather than inside the caller, so this function returns
  // before shutdown begins.
  application.invokeLater {
    val connection = application.messageBus.connect()
    connection.subscribe(AppLifecycleListener.TOPIC, object : AppLifecycleListener {
      override fun appWillBeClosed(isRestart: Boolean) {
        // Disconnecting at once makes the listener act at most once per connection.
        connection.disconnect()
        // A restart of this IDE does not start the migration app; only a plain exit does.
        if (!isRestart) {
          startMigrationApp(state)
        }
      }
    })
    try {
      application.exit(6)
    }
    finally {
      // If the exit did not get under way, the listener is dropped so that a later, unrelated
      // close does not launch the migration app; otherwise the connection stays until
      // appWillBeClosed.
      if (!application.isExitInProgress) {
        connection.disconnect()
      }
    }
  }
}

private fun startMigrationApp(state: MigrationState) {
  try {
    val recentProjects = RecentProjectsManager.getInstance()
    // Projects without a recorded path are dropped by mapNotNull, and distinct removes duplicate
    // paths.
    val projects = ProjectManager.getInstance().openProjects.mapNotNull(recentProjects::getProjectPath).distinct()
    try {
      // A failed state write is only logged, so the launch still goes ahead.
      migrationStateStore().set(state.withStatus(MigrationStatus.MOVED))
    }
    catch (error: IOException) {
      LOG.warn("cannot write the migration state", error)
    }
    val sourceProduct = ApplicationInfo.getInstance().build.productCode
    val arguments = migrationLaunchArguments(MigrationLaunchReason.MIGRATE, sourceProduct, projects.map { it.toString() })
    // When startMigrationProcess returns null, nothing is waited for.
    startMigrationProcess(macOpenCommand(state.app, arguments))?.let { process ->
      process.waitForMigrationOpen(OPEN_TIMEOUT_SECONDS)
    }
  }
  catch (t: Exception) {
    // Control-flow exceptions such as cancellation propagate; any other exception is only logged,
    // and the IDE goes on closing.
    rethrowControlFlowException(t)
    LOG.warn("cannot start ${state.app}", t)
  }
}
