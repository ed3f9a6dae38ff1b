package com.intellij.docker

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.settings.DockerNamedConnectionConfigurable
import com.intellij.docker.splitApi.DockerCliDownloadRpc
import com.intellij.ide.BrowserUtil
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.help.HelpManager
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.project.projectId
import com.intellij.util.cancelOnDispose
import java.io.IOException
import java.nio.file.Path
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val DOCKER_DESKTOP_URL = "https://www.docker.com/products/docker-desktop/"

private const val CLI_PLUGINS_DIR = "cli-plugins"

@NlsSafe
fun dockerCliMissingMessage(downloadEnabled: Boolean): String {
  if (!downloadEnabled) {
    return DockerBundle.message("DockerCliDownload.notification.content.download.disabled")
  }
  return DockerBundle.message("DockerCliDownload.notification.content.feed")
}

/**
 * Download is offered only when the feed is enabled and DockerCliToolchain.currentHost() returns a
 * host; a null host disables it even with the feed on.
 */
fun isDockerCliDownloadEnabled(): Boolean = isDockerCliFeedEnabled() && DockerCliToolchain.currentHost() != null

/**
 * Formats the success message of a toolchain installation, showing the XML-escaped directory of [executable].
 */
fun dockerCliInstalledMessage(executable: Path): String =
  DockerBundle.message("DockerCliDownload.notification.installed.content", StringUtil.escapeXmlEntities(executable.parent.toString()))

@Service(Service.Level.APP)
internal class DockerCliDownloadService(private val scope: CoroutineScope) : DockerCliDownloadRpc {
  // Single in-flight download only.
  private val downloading = AtomicBoolean(false)
  private val missingChecks = DockerCliMissingCheckState()
  private val missingNotification = DockerCliMissingNotificationState()
  private val uiHosts = CopyOnWriteArraySet<DockerCliDownloadUi>()

  // Pairs pending download requests with the version chosen by the client.
  private val selection = DockerCliDownloadSelection()

  /** Forwards the client's version choice for a pending download request. */
  override suspend fun selectVersion(requestId: String, toolchainId: String?) {
    // The choice is keyed by the calling client, so `select` only pairs it with a download that
    // client started.
    selection.submit(ClientId.current, requestId, toolchainId)
  }

  /** Registers a visible presenter and removes it when that host scope completes. */
  fun registerUi(scope: CoroutineScope, ui: DockerCliDownloadUi) {
    uiHosts.add(ui)
    // Removal is tied to the host scope, so a presenter never outlives the UI that registered it.
    scope.coroutineContext.job.invokeOnCompletion { uiHosts.remove(ui) }
  }

  /** Checks in the background whether a Docker CLI is available and, if not, shows the missing-CLI prompt. */
  fun notifyDockerCliMissing(project: Project? = ProjectManager.getInstance().openProjects.firstOrNull()) {
    // Taken before the background check starts, so a download started meanwhile invalidates this
    // check and keeps its prompt from showing.
    val checkVersion = missingChecks.snapshot()
    scope.launch {
      val missing = withContext(Dispatchers.IO) {
        DockerCliToolchain.findExecutable() == null
      }
      if (!missing) return@launch
      withContext(Dispatchers.EDT) {
        // A check invalidated by a later download attempt, or one racing with a running
        // download, must not show the prompt.
        if (missingChecks.isCurrent(checkVersion) && !downloading.get()) {
          showDockerCliMissing(project?.takeUnless(Project::isDisposed))
        }
      }
    }
  }

  /** Displays the missing-CLI prompt while ensuring at most one such notification exists. */
  private suspend fun showDockerCliMissing(project: Project?) {
    // A registered UI takes precedence over a notification.
    if (showMissingInUi()) {
      // A registered UI shows the state itself, so the notification is no longer needed.
      missingNotification.expireAndClear()
      return
    }

    // Keep an existing prompt that is still visible.
    val existing = missingNotification.get()
    // An expired prompt is replaced by a new one.
    if (existing != null && !existing.isExpired) return

    val downloadEnabled = isDockerCliDownloadEnabled()
    val notification = createNotification(
      title = DockerBundle.message("DockerCliDownload.notification.title"),
      content = dockerCliMissingMessage(downloadEnabled),
      type = NotificationType.WARNING
    )
    if (downloadEnabled) {
      // Prefer the project the action was invoked from.
      notification.addAction(NotificationAction.createExpiring(
        DockerBundle.message("DockerCliDownload.notification.action.download")) { event, _ ->
        download(event.project ?: project)
      })
      notification.addAction(NotificationAction.createSimple(
        DockerBundle.message("DockerCliDownload.notification.action.desktop")) {
        openDockerDesktop()
      })
      notification.addAction(NotificationAction.createSimple(
        DockerBundle.message("DockerComposeExecutionFailed.notification.action.title")) {
        ShowSettingsUtil.getInstance().showSettingsDialog(project, DockerNamedConnectionConfigurable::class.java)
      })
      notification.addAction(NotificationAction.createSimple(
        DockerBundle.message("DockerCliDownload.notification.action.learn.more")) {
        openHelp()
      })
    }

    // Notify only if no other prompt replaced `existing` since it was read, so at most one
    // missing-CLI notification is tracked and shown.
    if (missingNotification.compareAndSet(existing, notification)) {
      notification.notify(project)
    }
  }

  /** Downloads and installs the Docker CLI in the background, showing progress and the outcome. */
  fun download(project: Project?) {
    if (!isDockerCliDownloadEnabled()) return
    // Ignore requests for a project that is already disposed.
    if (project?.isDisposed == true) return

    // Run in the project's scope when there is one, otherwise in the service scope.
    val downloadScope = project?.let { DockerCliDownloadProjectScope.getInstance(it).scope } ?: scope
    // Only one download at a time.
    if (!downloading.compareAndSet(false, true)) return
    // Pending missing-CLI checks and the current prompt are stale once a download starts.
    missingChecks.invalidate()
    missingNotification.expireAndClear()

    val clientId = ClientId.current
    downloadScope.launch(ModalityState.defaultModalityState().asContextElement() + clientId.asContextElement()) {
      // `runCatching` also catches `CancellationException`, so cancellation reaches `onFailure`
      // and is filtered there instead of being rethrown.
      runCatching {
        // Falls back to the default project when there is no project or it was disposed, so
        // progress can still be shown.
        val progressProject = project?.takeIf { !it.isDisposed } ?: ProjectManager.getInstance().defaultProject
        val options = withBackgroundProgress(progressProject, DockerBundle.message("DockerCliDownload.progress.loading"),
                                             cancellable = true) {
          withContext(Dispatchers.IO) {
            coroutineToIndicator { DockerCliFeed.optionsForCurrentHost(it) }
          }
        } ?: return@launch
        // The version is chosen by the client that started the download.
        val descriptor = selection.select(clientId, project?.projectId(), options) ?: return@launch
        withBackgroundProgress(progressProject, DockerBundle.message("DockerCliDownload.progress.title"),
                               cancellable = true) {
          withContext(Dispatchers.IO) {
            coroutineToIndicator { indicator ->
              // Install, then mark the installed version as active.
              DockerCliInstaller.install(descriptor, indicator)
              // The version is marked active only after its executable is found; a missing
              // executable fails the attempt and reports an error.
              val executable = DockerCliToolchain.findInstalledExecutable(DockerCliToolchain.installDir(descriptor), descriptor)
                               ?: throw IOException("Docker CLI installation is incomplete")
              DockerCliToolchain.markActive(descriptor)
              executable
            }
          }
        }
      }.onSuccess {
        withContext(Dispatchers.EDT) {
          // The CLI is installed now, so the missing-CLI prompt is stale.
          missingNotification.expireAndClear()

          if (showInstalledInUi(it)) return@withContext
          // No UI is registered to show the result, so fall back to a notification.
          createNotification(
            title = DockerBundle.message("DockerCliDownload.notification.installed.title"),
            content = dockerCliInstalledMessage(it),
            type = NotificationType.INFORMATION
          ).notify(project)
        }
      }.onFailure {
        // Cancellation, whether by the user or by disposal of the client session, is not reported
        // as a failure.
        if (it is CancellationException) return@onFailure
        withContext(Dispatchers.EDT) {
          logger<DockerCliDownloadService>().warn("Failed to download Docker CLI", it)
          val notification = createNotification(
            title = DockerBundle.message("DockerCliDownload.notification.failed.title"),
            content = DockerBundle.message("DockerCliDownload.notification.failed.content", it.localizedMessage ?: it.javaClass.simpleName),
            type = NotificationType.ERROR
          )
          // Checked again at failure time, because downloading may have been disabled while the
          // attempt ran.
          if (isDockerCliDownloadEnabled()) {
            // Offer a retry.
            notification.addAction(NotificationAction.createSimple(
              DockerBundle.message("DockerCliDownload.notification.action.download")) { download(project) })
          }
          notification.notify(project)
        }
      }
    }.also { job ->
      // Release the download flag when the job ends and cancel it when the client session is disposed.
      job.invokeOnCompletion { downloading.set(false) }
      // With no app session for this client, the job is not tied to any session and runs until it
      // ends.
      ClientSessionsManager.getAppSession(clientId)?.let { job.cancelOnDispose(it) }
    }
  }

  private fun createNotification(
    @NlsSafe title: String,
    @NlsSafe content: String,
    type: NotificationType,
  ): Notification = NotificationGroupManager.getInstance()
    .getNotificationGroup("Docker")
    .createNotification(title, content, type)

  fun openDockerDesktop() {
    BrowserUtil.browse("https://www.docker.com/products/docker-desktop/")
  }

  fun openHelp() {
    HelpManager.getInstance().invokeHelp("reference.settings.docker")
  }

  internal suspend fun showMissingInUi(): Boolean {
    // Returns true only if at least one presenter was told; with none, the caller falls back to a
    // notification.
    val hosts = uiHosts.toList()
    hosts.forEach { it.showMissing() }
    return hosts.isNotEmpty()
  }

  internal suspend fun showInstalledInUi(executable: Path): Boolean {
    // Same rule as `showMissingInUi`: false means no presenter exists and the caller must notify.
    val hosts = uiHosts.toList()
    hosts.forEach { it.showInstalled(executable) }
    return hosts.isNotEmpty()
  }

  companion object {
    fun getInstance(): DockerCliDownloadService = service()
  }
}

/** A visible settings page that shows the missing or installed Docker CLI itself, instead of a notification. */
interface DockerCliDownloadUi {
  suspend fun showMissing()

  suspend fun showInstalled(executable: Path)
}

/** Versions the missing-CLI checks: a check taken before [invalidate] is no longer current. */
internal class DockerCliMissingCheckState {
  private val version = AtomicLong()

  fun snapshot(): Long = version.get()

  fun isCurrent(snapshot: Long): Boolean = version.get() == snapshot

  fun invalidate() {
    version.incrementAndGet()
  }
}

/** The one missing-CLI notification shown, if any. */
internal class DockerCliMissingNotificationState {
  private val notification = AtomicReference<Notification?>()

  fun get(): Notification? = notification.get()

  fun compareAndSet(expected: Notification?, new: Notification?): Boolean = notification.compareAndSet(expected, new)

  fun expireAndClear() {
    notification.getAndSet(null)?.expire()
  }
}
