// Stand-in for the IDE host's update check (UpdateChecker and the CheckForUpdate action): reads the builds the update source offers
// (the setting ide.updates.url names it: a file: or loopback URL) and hands the result to the product migration, as the host's check does.
// It is compiled with the plugin's code, which it calls.
package com.intellij.openapi.updateSettings.impl

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.productMigration.MigrationOfferResult
import com.intellij.openapi.updateSettings.impl.productMigration.decidePlatformUpdate
import com.intellij.openapi.updateSettings.impl.productMigration.loadMigrationOffer
import com.intellij.openapi.updateSettings.impl.productMigration.migrationStateStore
import com.intellij.openapi.updateSettings.impl.productMigration.showMigrationOffer
import com.intellij.openapi.updateSettings.impl.productMigration.showMigrationReady
import com.intellij.util.io.HttpRequests
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

object UpdateChecker {
  private val LOG = Logger.getInstance(UpdateChecker::class.java)
  private const val UPDATES_URL_PROPERTY = "ide.updates.url"
  private val notificationGroup = NotificationGroup("IDE and Plugin Updates")

  @JvmStatic fun getNotificationGroupForIdeUpdateResults(): NotificationGroup = notificationGroup

  /** The check a person starts: in the background, then the update, the migration offer or its restart is shown. */
  fun updateAndShowResult(project: Project?) {
    object : Task.Backgroundable(project, "Checking for updates", true) {
      override fun run(indicator: ProgressIndicator) {
        val updates = loadPlatformUpdates()
        val decision = decidePlatformUpdate(updates, userInitiated = true, remindLaterActive = IdeUpdateWidgetState.getInstance().isRemindLaterActive,
                                            migrationStatus = migrationStateStore().get()?.status)
        val application = ApplicationManager.getApplication()
        decision.announced?.let { update ->
          application.invokeLater {
            notificationGroup.createNotification("${update.newBuild} is available", "", NotificationType.INFORMATION).notify(project)
          }
        }
        if (decision.migrationReady) application.invokeLater { showMigrationReady(project, null, forceNotification = true) }
        val migration = decision.migration
        if (migration == null || MigrationKillSwitch.isActive()) return
        when (val offer = loadMigrationOffer(migration, indicator)) {
          is MigrationOfferResult.Loaded -> application.invokeLater { showMigrationOffer(project, offer.content) }
          is MigrationOfferResult.Failed -> LOG.info("no migration offer: ${offer.error}")
        }
      }
    }.queue()
  }

  /** The first build of the first channel that the update source lists for this product. */
  private fun loadPlatformUpdates(): PlatformUpdates {
    // When ide.updates.url is not set, this check finds no update and only logs it, whereas the
    // IDE's own check falls back to the update source its product configuration names.
    val url = System.getProperty(UPDATES_URL_PROPERTY) ?: return PlatformUpdates.Empty.also { LOG.info("no update source: -D$UPDATES_URL_PROPERTY is not set") }
    val document = try {
      HttpRequests.request(url).connect { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it.inputStream) }
    }
    catch (e: IOException) {
      return PlatformUpdates.ConnectionError(e)
    }
    val productCode = ApplicationInfo.getInstance().build.productCode
    val product = document.getElementsByTagName("product").elements().firstOrNull { it.getAttribute("code") == productCode }
    // Only the first channel listed for the product and its first build are taken, with no regard
    // to the channel the user selected or to whether that build is newer than the running one,
    // both of which the IDE's own update strategy weighs.
    val channel = product?.getElementsByTagName("channel")?.elements()?.firstOrNull() ?: return PlatformUpdates.Empty
    val build = channel.getElementsByTagName("build").elements().firstOrNull() ?: return PlatformUpdates.Empty
    val distribution = build.getElementsByTagName("distribution").elements().firstOrNull()?.let {
      DistributionInfo(it.getAttribute("file"), it.getAttribute("product"), it.getAttribute("manifest"))
    }
    return PlatformUpdates.Loaded(BuildInfo(build.getAttribute("number"), distribution),
                                  UpdateChannel(channel.getAttribute("id"), channel.getAttribute("url").ifEmpty { null }))
  }

  private fun org.w3c.dom.NodeList.elements(): List<Element> = (0 until length).map { item(it) as Element }
}

class CheckForUpdateAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) = UpdateChecker.updateAndShowResult(e.project)
}
