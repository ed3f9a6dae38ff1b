/*
 * Decides whether an update check leads to an ordinary platform update, a migration offer or a
 * "migration ready" notice, and then loads, shows and installs that offer. Loading downloads a
 * manifest and its SVG images over HTTP, checking each URL before and after redirects and capping
 * each body's size. Installing runs as a background task that writes the persisted migration state
 * and the redirect content, then sets up the restart action and notification. Two file-level
 * flags, touched on the EDT, keep the offer dialog and the install from running twice at once.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.ide.BrowserUtil
import com.intellij.ide.IdeBundle
import com.intellij.l10n.LocalizationUtil
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.productMigration.MigrationImageData
import com.intellij.openapi.application.productMigration.MigrationRedirectContent
import com.intellij.openapi.application.productMigration.MigrationState
import com.intellij.openapi.application.productMigration.MigrationStatus
import com.intellij.openapi.application.productMigration.migrationRedirectContentFile
import com.intellij.openapi.application.productMigration.writeMigrationRedirectContent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.IdeUpdateWidgetState
import com.intellij.openapi.updateSettings.impl.MigrationKillSwitch
import com.intellij.openapi.updateSettings.impl.PlatformUpdates
import com.intellij.openapi.updateSettings.impl.UpdateChecker
import com.intellij.openapi.updateSettings.impl.downloadUrl
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.svg.getSvgDocumentSize
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.io.HttpRequests

import java.io.IOException

import javax.swing.plaf.basic.BasicHTML

import org.jetbrains.annotations.ApiStatus

private val LOG = logger<MigrationOfferContent>()

/**
 * Upper bound for any downloaded body: 512 * 1024 = 524288 bytes.
 */
private const val MAX_CONTENT_SIZE = 512 * 1024

/**
 * `true` while [startMigrationUpdate] installs the migration distribution.
 */
private var isMigrationInstallRunning = false

/**
 * True only while the offer dialog is open; showMigrationOffer clears it in a finally block, so it
 * resets even if the dialog throws.
 */
private var isMigrationOfferShown = false

/**
 * Decides what to do with the outcome of the platform update check.
 *
 * @param updates the result of the platform update check.
 * @param userInitiated whether the check was started explicitly by the user.
 * @param remindLaterActive whether the user has postponed the update reminder.
 * @param migrationStatus the status of the installed migration distribution,
 * `null` when the product has no migration in progress.
 */
@ApiStatus.Internal
fun decidePlatformUpdate(
  updates: PlatformUpdates,
  userInitiated: Boolean,
  remindLaterActive: Boolean,
  migrationStatus: MigrationStatus?,
): PlatformUpdateDecision {
  val loaded = updates as? PlatformUpdates.Loaded
  // Example: userInitiated = false and remindLaterActive = true gives false, so both
  // platformUpdate and migrationOffer stay null.
  val isUpdateShown = userInitiated || !remindLaterActive
  // A build without a distribution is an ordinary update, while one with a distribution is a
  // migration, offered only when no migration status exists yet.
  val platformUpdate = loaded?.takeIf { isUpdateShown && it.newBuild.distribution == null }
  val migrationOffer = loaded?.takeIf { isUpdateShown && it.newBuild.distribution != null && migrationStatus == null }
  // The "ready" notice needs an explicit check, an installed migration and no ordinary update, and
  // is suppressed when the check hit a connection error.
  val isMigrationReadyShown = userInitiated
                              && migrationStatus == MigrationStatus.INSTALLED
                              && platformUpdate == null
                              && updates !is PlatformUpdates.ConnectionError
  return PlatformUpdateDecision(platformUpdate, migrationOffer, isMigrationReadyShown)
}

@RequiresBackgroundThread
fun loadMigrationOffer(update: PlatformUpdates.Loaded, indicator: ProgressIndicator?): MigrationOfferResult {
  try {
    return doLoadMigrationOffer(update, indicator)
  }
  catch (e: Exception) {
    rethrowControlFlowException(e)
    LOG.warn("the migration offer is not shown: unexpected error", e)
    return MigrationOfferResult.Failed(null)
  }
}

/**
 * Failed carries the IOException only for network errors; content or URL problems yield
 * Failed(null).
 */
private fun doLoadMigrationOffer(update: PlatformUpdates.Loaded, indicator: ProgressIndicator?): MigrationOfferResult {
  val distribution = update.newBuild.distribution
  if (distribution == null) {
    return failed("no <distribution> in ${update.newBuild}", null)
  }

  val manifestUrl = distribution.manifestUrl
  // The manifest URL is rejected here without a request; download checks it again through its
  // default isAllowedUrl.
  if (!isAllowedContentUrl(manifestUrl)) {
    return failed("the manifest URL is not allowed: $manifestUrl", null)
  }

  val manifest = try {
    val manifestText = download(manifestUrl, indicator).toString(Charsets.UTF_8)
    // The manifest is decoded as UTF-8 and parsed for the current IDE locale, and an Invalid
    // result ends loading with its reason logged.
    when (val parseResult = parseMigrationManifest(manifestText, LocalizationUtil.getLocale())) {
      is MigrationManifestParseResult.Invalid -> return failed("invalid manifest $manifestUrl: ${parseResult.reason}", null)
      is MigrationManifestParseResult.Valid -> parseResult
    }
  }
  catch (e: IOException) {
    return failed("cannot load $manifestUrl: ${e.message}", e)
  }
  catch (e: InvalidContentException) {
    return failed("invalid manifest $manifestUrl: ${e.message}", null)
  }

  // Each image needs a light and a dark SVG, so this makes four or six downloads; any one failing
  // fails the whole offer.
  val images = manifest.images
  return try {
    MigrationOfferResult.Loaded(MigrationOfferContent(
      update = update,
      distribution = distribution,
      offer = manifest.offer,
      ready = manifest.ready,
      redirect = manifest.redirect,
      sourceLogo = loadImage(images.sourceLogo, indicator),
      targetLogo = loadImage(images.targetLogo, indicator),
      background = images.background?.let { loadImage(it, indicator) },
    ))
  }
  catch (e: IOException) {
    failed("cannot load an image of $manifestUrl: ${e.message}", e)
  }
  catch (e: InvalidContentException) {
    failed("invalid image of $manifestUrl: ${e.message}", null)
  }
}

/**
 * Installs the offered migration distribution in the background.
 */
@RequiresEdt
fun startMigrationUpdate(project: Project?, content: MigrationOfferContent) {
  // Checks run in order: kill switch, an already persisted migration state, then a running
  // install; any of them makes the call a no-op.
  if (MigrationKillSwitch.isActive()) {
    return
  }
  val existingState = migrationStateStore().get()
  if (existingState != null) {
    LOG.info("the migration distribution is already installed: ${existingState.app}, ${existingState.status.id}")
    return
  }
  if (isMigrationInstallRunning) {
    LOG.info("the migration install is already running")
    return
  }
  // Set on the EDT before queueing and cleared in onFinished, which runs after both success and
  // failure.
  isMigrationInstallRunning = true

  val distribution = content.distribution
  val update = content.update
  object : Task.Backgroundable(project, IdeBundle.message("updates.migration.progress.title"), true) {
    override fun run(indicator: ProgressIndicator) {
      // If installation throws, nothing below runs and onThrowable reports the error instead of
      // onSuccess.
      val app = installMigrationDistribution(distribution, indicator)
      LOG.info("the migration distribution is installed: $app")
      try {
        // A failed state write is only logged; the redirect content is still written and onSuccess
        // still shows the ready notice.
        migrationStateStore().set(MigrationState(MigrationStatus.INSTALLED, app, distribution.product))
      }
      catch (e: IOException) {
        LOG.warn("cannot write the migration state", e)
      }
      // A manifest without a redirect section passes null, which writeRedirectContent logs and
      // forwards.
      writeRedirectContent(content.redirect?.let {
        MigrationRedirectContent(it, content.sourceLogo, content.targetLogo)
      })
    }

    override fun onSuccess() {
      showMigrationReady(project, content.ready)
    }

    override fun onThrowable(error: Throwable) {
      // MigrationInstallException supplies its own user-facing text; any other error gets the
      // generic install error message and a logged stack trace.
      val message = if (error is MigrationInstallException) {
        LOG.warn("the migration install failed: ${error.message}")
        error.userMessage
      }
      else {
        LOG.warn("the migration install failed", error)
        IdeBundle.message("updates.migration.error.install")
      }
      UpdateChecker.getNotificationGroupForIdeUpdateResults()
        .createNotification(IdeBundle.message("updates.migration.error.title"), message, NotificationType.ERROR)
        .addAction(NotificationAction.createSimpleExpiring(IdeBundle.message("update.downloading.patch.open")) {
          // Lets the user fetch the new build manually from its download URL for the updated
          // channel.
          BrowserUtil.browse(update.newBuild.downloadUrl(update.updatedChannel), project)
        })
        .setDisplayId("ide.migration.install.failed")
        .notify(project)
    }

    override fun onFinished() {
      isMigrationInstallRunning = false
    }
  }.queue()
}

/**
 * Puts a restart action into the update widget and, unless the widget is shown
 * and [forceNotification] is not set, shows a notification which also allows restarting.
 */
@RequiresEdt
fun showMigrationReady(project: Project?, ready: MigrationReadyTexts?, forceNotification: Boolean = false) {
  // The widget's restart action is set even when the notification is skipped below.
  setMigrationRestartState()
  if (!forceNotification && IdeUpdateWidgetState.isWidgetShown()) {
    // The widget already offers the restart.
    return
  }

  // The manifest title is XML-escaped so its characters show as text; without a title the default
  // "update ready" message is used.
  val title = ready?.title?.let { StringUtil.escapeXmlEntities(it) } ?: IdeBundle.message("update.ready.message")
  UpdateChecker.getNotificationGroupForIdeUpdateResults()
    .createNotification(title, "", NotificationType.INFORMATION)
    .addAction(NotificationAction.createSimpleExpiring(migrationReadyActionText(ready), MIGRATION_RESTART_ACTION))
    .setDisplayId("ide.migration.suggest.restart")
    .notify(project)
}

/**
 * Returns the label of the restart action: the one from the manifest section unless it is HTML, or the default one.
 */
@ApiStatus.Internal
fun migrationReadyActionText(ready: MigrationReadyTexts?): String {
  // Example: "<html>Restart</html>" is HTML, so the default label is used; a plain label keeps its
  // text with mnemonic characters escaped.
  return ready?.action?.takeUnless(BasicHTML::isHTMLString)?.let { StringUtil.escapeMnemonics(it) }
         ?: IdeBundle.message("update.toolbar.widget.restart.text")
}

/**
 * Restores the restart action of a persisted [MigrationStatus.INSTALLED] state.
 */
fun restoreMigrationRestartState() {
  val app = ApplicationManager.getApplication()
  // Headless and command-line runs have no UI for the restart action.
  if (app.isHeadlessEnvironment || app.isCommandLine) {
    return
  }
  // Only the INSTALLED status restores the restart action; a missing or different state leaves the
  // widget as is.
  if (migrationStateStore().get()?.status == MigrationStatus.INSTALLED) {
    setMigrationRestartState()
  }
}

/**
 * Whether the migration restart is offered in the menu:
 * the update widget is not shown and the migration distribution is installed.
 */
fun isMigrationRestartInMenu(): Boolean {
  // The menu entry appears only when the widget cannot offer the restart itself.
  return !IdeUpdateWidgetState.isWidgetShown() && migrationStateStore().get()?.status == MigrationStatus.INSTALLED
}

/**
 * One shared action used by both the widget and the ready notification.
 */
val MIGRATION_RESTART_ACTION: Runnable = Runnable {
  restartToMigration()
}

private fun setMigrationRestartState() {
  val state = IdeUpdateWidgetState.getInstance()
  // Marks an update as found before attaching the restart action to the widget state.
  state.onUpdateFound(true)
  state.onRestartReady(MIGRATION_RESTART_ACTION)
}

@RequiresEdt
fun showMigrationOffer(project: Project?, content: MigrationOfferContent) {
  // A second call while the dialog is open returns without showing another dialog.
  if (isMigrationOfferShown) {
    return
  }
  isMigrationOfferShown = true
  try {
    MigrationOfferDialog(project, content).show()
  }
  catch (e: Exception) {
    rethrowControlFlowException(e)
    LOG.warn("cannot show the migration offer", e)
  }
  finally {
    isMigrationOfferShown = false
  }
}

/**
 * Writing is attempted even for null; an I/O failure is only logged and does not fail the install
 * task.
 */
private fun writeRedirectContent(redirect: MigrationRedirectContent?) {
  if (redirect == null) {
    LOG.info("the manifest has no valid 'redirect' section: no redirect window shows after the migration")
  }
  val file = migrationRedirectContentFile()
  try {
    writeMigrationRedirectContent(redirect, file)
  }
  catch (e: IOException) {
    LOG.warn("cannot write $file", e)
  }
}

private fun failed(reason: String, error: IOException?): MigrationOfferResult.Failed {
  // Logged at info level, since a missing or invalid offer just means nothing is shown.
  LOG.info("the migration offer is not shown: $reason")
  return MigrationOfferResult.Failed(error)
}

private fun loadImage(image: MigrationImage, indicator: ProgressIndicator?): MigrationImageData {
  return MigrationImageData(light = loadSvg(image.light, indicator), dark = loadSvg(image.dark, indicator))
}

/**
 * Parsing the SVG size serves only as validation; the size is discarded and the raw bytes are
 * returned.
 */
private fun loadSvg(url: String, indicator: ProgressIndicator?): ByteArray {
  val data = download(url, indicator)
  try {
    getSvgDocumentSize(data)
  }
  catch (e: Exception) {
    rethrowControlFlowException(e)
    // Any parse failure becomes InvalidContentException, which doLoadMigrationOffer reports as an
    // invalid image.
    throw InvalidContentException("$url is not an SVG image: ${e.message}")
  }
  return data
}

/**
 * Downloads [url], at most [MAX_CONTENT_SIZE] bytes.
 *
 * @param isAllowedUrl the check applied to [url].
 * @param isAllowedFinalUrl the check applied to the URL reached after redirects.
 */
fun download(
  url: String,
  indicator: ProgressIndicator?,
  isAllowedUrl: (String) -> Boolean = ::isAllowedContentUrl,
  isAllowedFinalUrl: (String) -> Boolean = ::isAllowedFinalContentUrl,
): ByteArray {
  // Lets a cancelled task stop before a new request is opened.
  indicator?.checkCanceled()
  // Reading one byte past the limit detects oversize bodies: a 600000-byte file yields 524289
  // bytes and is rejected, while exactly 524288 bytes passes.
  val content = connectToAllowedUrl(url, isAllowedUrl, isAllowedFinalUrl) { it.inputStream.readNBytes(MAX_CONTENT_SIZE + 1) }
  if (content.size > MAX_CONTENT_SIZE) {
    throw InvalidContentException("$url is larger than $MAX_CONTENT_SIZE bytes")
  }
  return content
}

fun <T> connectToAllowedUrl(
  url: String,
  isAllowedUrl: (String) -> Boolean,
  isAllowedFinalUrl: (String) -> Boolean,
  action: (HttpRequests.Request) -> T,
): T {
  // The URL is checked before any connection is made, and again after redirects below.
  if (!isAllowedUrl(url)) {
    throw MigrationUrlNotAllowedException("the URL is not allowed: $url")
  }
  return HttpRequests.request(url).productNameAsUserAgent().connect { request ->
    // Reading the connection resolves redirects, which makes the final URL known below.
    request.connection
    // request.url is read after the connection has followed redirects, so it is the address that
    // actually served the content.
    val finalUrl = request.url
    if (!isAllowedFinalUrl(finalUrl)) {
      throw MigrationUrlNotAllowedException("$url redirects to $finalUrl, which is not allowed")
    }
    action(request)
  }
}
