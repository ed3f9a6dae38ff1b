package com.intellij.station.core.toolbox

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.util.download.DownloadableFileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path

/**
 * Finds, installs and opens the launcher app. It lives in the folder of the `station.launcher.home` setting (by
 * default `~/.local/share/station-launcher`); its installer is downloaded from the `station.launcher.download.url`
 * setting, a shell script that installs into the folder it is given (only the background part with `--daemon`).
 */
object ToolboxDiscovery {
  private val logger = logger<ToolboxDiscovery>()

  val homeDirectory: Path
    get() = Path.of(System.getProperty("station.launcher.home") ?: Path.of(System.getProperty("user.home"), ".local", "share", "station-launcher").toString())

  val executable: Path get() = homeDirectory.resolve("launcher")

  val installerUrl: String? get() = System.getProperty("station.launcher.download.url")

  /** The least version of the launcher app this IDE works with: the `station.launcher.required.version` setting. */
  val requiredVersion: Int get() = Integer.getInteger("station.launcher.required.version", 0)

  /** The installed version, from the `version` file the installer writes; 0 when there is none. */
  fun installedVersion(): Int = homeDirectory.resolve("version").takeIf { Files.exists(it) }?.let { Files.readString(it).trim().toIntOrNull() } ?: 0

  /** The launcher app's program, installed first when it is not there yet; null when that fails. */
  suspend fun findOrInstallToolboxSafe(isFullApp: Boolean): Path? = try {
    if (Files.isExecutable(executable) && installedVersion() >= requiredVersion) executable
    else when (val result = installOrUpdate(isFullApp)) {
      is ToolboxInstallationResult.Installed -> result.executable
      is ToolboxInstallationResult.Failed -> null.also { logger.warn("The launcher app was not installed: ${result.reason}") }
    }
  }
  catch (t: Throwable) {
    rethrowControlFlowException(t)
    logger.warn("Installing the launcher app failed", t)
    null
  }

  /** Downloads the installer and runs it into [homeDirectory]. */
  suspend fun installOrUpdate(isFullApp: Boolean): ToolboxInstallationResult {
    val url = installerUrl ?: return ToolboxInstallationResult.Failed("no installer address is set")
    val statusService = ToolboxStatusService.getInstance()
    statusService.installing.value = true
    try {
      return coroutineScope {
        val service = DownloadableFileService.getInstance()
        val downloader = service.createDownloader(listOf(service.createFileDescription(url, "installer.sh")), "launcher app installer")
        val tmpDir = withContext(Dispatchers.IO) { Files.createTempDirectory("station-installer") }
        val installer = downloadInstallerFiles(downloader, tmpDir).single().first
        val command = listOf("/bin/sh", installer.path, homeDirectory.toString()) + if (isFullApp) emptyList() else listOf("--daemon")
        val process = withContext(Dispatchers.IO) { ProcessBuilder(command).redirectErrorStream(true).start() }
        val output = withContext(Dispatchers.IO) { process.inputStream.bufferedReader().readText() }
        waitUntilProcessExits(process.toHandle())
        if (process.exitValue() == 0 && Files.isExecutable(executable)) ToolboxInstallationResult.Installed(executable)
        else ToolboxInstallationResult.Failed("the installer exited with ${process.exitValue()}: $output")
      }
    }
    finally {
      statusService.installing.value = false
      statusService.refresh()
    }
  }

  /** Starts the launcher app; false when it is not installed or does not start. */
  fun openToolboxSafe(): Boolean = try {
    ProcessBuilder(executable.toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
    true
  }
  catch (e: Exception) {
    logger.warn("Opening the launcher app failed", e)
    false
  }
}
