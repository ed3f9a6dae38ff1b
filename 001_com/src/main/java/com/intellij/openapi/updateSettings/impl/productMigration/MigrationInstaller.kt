/*
 * Downloads a macOS disk image for a product migration, checks it against a published SHA-256 sum,
 * mounts it with hdiutil and copies its single app bundle into the user's Applications folder once
 * codesign confirms the running IDE's team ID. installMigrationDistribution runs the steps in
 * order inside a scratch directory that is wiped before and after: first downloadAndVerify, then
 * installMacApp, which always detaches the image, then installMountedApp, which either reuses a
 * matching existing app or copies a new one. Failures become MigrationInstallException, with a
 * localized message for the user and a separate reason for the log, while cancellation passes
 * through unchanged.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.util.ExecUtil
import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.productMigration.readInstalledProductInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.updateSettings.impl.DistributionInfo
import com.intellij.openapi.util.io.NioFiles
import com.intellij.util.SystemProperties
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.io.sha256Hex
import org.jetbrains.annotations.ApiStatus
import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.util.Locale
import kotlin.io.path.listDirectoryEntries

@ApiStatus.Internal
public fun parseSha256File(text: String): String? {
  // Only the first non-blank line counts, so empty or blank text gives null.
  val line = text.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: return null
  // The line must be 64 hex digits, optionally followed by whitespace, an optional '*' and a file
  // name, so "ABCD…(64 digits) *distribution.dmg" is accepted and lowercased at the next line.
  val match = SHA256_LINE.matchEntire(line) ?: return null
  return match.groupValues[1].lowercase(Locale.ROOT)
}

@ApiStatus.Internal
public fun findSingleApp(mountPoint: Path): Path? {
  // Gives null when the mount point holds no directory named "*.app", or more than one; a symlink
  // named like an app is not counted.
  return mountPoint.listDirectoryEntries("*.app").singleOrNull { Files.isDirectory(it, LinkOption.NOFOLLOW_LINKS) }
}

@ApiStatus.Internal
public fun <T> withMigrationWorkDir(workDir: Path, action: (Path) -> T): T {
  // Leftovers from an earlier run are removed first; a failure here throws before the action runs.
  NioFiles.deleteRecursively(workDir)
  try {
    Files.createDirectories(workDir)
    return action(workDir)
  }
  finally {
    // The finally step runs even when the action throws, and deleteLogged only logs its own
    // errors, so the action's exception is not replaced.
    deleteLogged(workDir)
  }
}

@RequiresBackgroundThread
@ApiStatus.Internal
public fun downloadAndVerify(
  url: String,
  workDir: Path,
  indicator: ProgressIndicator,
  isAllowedUrl: (String) -> Boolean = { isAllowedContentUrl(it) },
  isAllowedFinalUrl: (String) -> Boolean = { isAllowedFinalContentUrl(it) },
): Path {
  ThreadingAssertions.softAssertBackgroundThread()
  if (!isAllowedUrl(url)) {
    throw MigrationInstallException(IdeBundle.message("updates.migration.content.invalid"),
                                    "the distribution URL is not allowed: $url")
  }
  indicator.text = IdeBundle.message("updates.migration.progress.checksum")
  val checksumUrl = "$url.sha256"
  val checksumText = try {
    // The checksum goes through the same URL checks as the image itself.
    download(checksumUrl, indicator, isAllowedUrl, isAllowedFinalUrl).toString(Charsets.UTF_8)
  }
  catch (e: Exception) {
    // Cancellation and other control-flow exceptions propagate instead of being reported as a
    // checksum error.
    rethrowControlFlowException(e)
    throw checksumError("cannot load $checksumUrl: ${e.message}", e)
  }
  val expected = parseSha256File(checksumText) ?: throw checksumError("invalid checksum file $checksumUrl", null)
  indicator.text = IdeBundle.message("updates.migration.progress.download")
  val target = workDir.resolve(DOWNLOAD_FILE_NAME)
  LOG.info("downloading $url")
  try {
    // A URL rejected while connecting is reported as invalid content, while other I/O failures
    // become a download error carrying the exception message.
    connectToAllowedUrl(url, isAllowedUrl, isAllowedFinalUrl) { it.saveToFile(target, indicator, true) }
  }
  catch (e: MigrationUrlNotAllowedException) {
    throw MigrationInstallException(IdeBundle.message("updates.migration.content.invalid"),
                                    "cannot download $url: ${e.message}", e)
  }
  catch (e: IOException) {
    val reason = e.message ?: e.toString()
    throw MigrationInstallException(IdeBundle.message("updates.migration.error.download", reason),
                                    "cannot download $url: $reason", e)
  }
  // Cancelling here skips hashing a file that may be large.
  indicator.checkCanceled()

  indicator.text = IdeBundle.message("updates.migration.progress.verify")
  indicator.text2 = ""
  indicator.isIndeterminate = true
  val actual = sha256Hex(target)
  if (actual != expected) {
    // The file stays in the work directory, so withMigrationWorkDir removes a mismatching
    // download.
    throw checksumError("the checksum of $url does not match: expected $expected, actual $actual", null)
  }
  return target
}

@RequiresBackgroundThread
public fun installMigrationDistribution(distribution: DistributionInfo, indicator: ProgressIndicator): Path {
  ThreadingAssertions.softAssertBackgroundThread()
  // Because the name is fixed, each run clears what a previous interrupted run left behind.
  val workDir = PathManager.getTempDir().resolve("migration-update")
  // The image is deleted with the work directory once installation ends; the returned app path
  // lies outside it.
  return withMigrationWorkDir(workDir) { downloadAndVerify(distribution.fileUrl, it, indicator).installMacApp(distribution.product, indicator) }
}

private fun Path.installMacApp(product: String, indicator: ProgressIndicator): Path {
  indicator.text = IdeBundle.message("updates.migration.progress.install")
  indicator.text2 = ""
  indicator.isIndeterminate = true
  // The mount point is separate from the work directory, and detach also deletes it.
  val mountPoint = Files.createTempDirectory(PathManager.getTempDir(), "migration-mount")
  try {
    // The image is mounted read-only and hidden from Finder, and hdiutil's own verification is
    // skipped because its SHA-256 was already checked.
    runCommand(GeneralCommandLine("hdiutil", "attach", "-readonly", "-nobrowse", "-noautoopen", "-noautofsck", "-noverify",
                                  "-mountpoint", "$mountPoint", "$this"), indicator)
    val app = findSingleApp(mountPoint)
      ?: throw installError("the disk image has no single application: ${mountPoint.listDirectoryEntries()}")
    // The target is the per-user Applications folder under the home directory.
    val applications = Path.of(SystemProperties.getUserHome(), "Applications")
    return installMountedApp(app, applications, product, indicator) { isTrustedMacApp(it, indicator) }
  }
  finally {
    mountPoint.detach()
  }
}

@ApiStatus.Internal
public fun installMountedApp(
  app: Path,
  applications: Path,
  product: String,
  indicator: ProgressIndicator,
  isTrusted: (Path) -> Boolean,
): Path {
  Files.createDirectories(applications)
  val target = applications.resolve(app.fileName.toString())
  // NOFOLLOW_LINKS makes even a dangling symlink count as an existing target, and an existing
  // target is never overwritten.
  if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
    val installed = readInstalledProductInfo(target)?.productCode
    // Missing product info gives null, which never equals the product code, so the target is
    // rejected.
    if (installed != product) {
      throw MigrationInstallException(IdeBundle.message("updates.migration.error.exists", target.toString()), "$target has the product code $installed, expected $product")
    }
    indicator.text = IdeBundle.message("updates.migration.progress.verify")
    if (!isTrusted(target)) {
      throw MigrationInstallException(IdeBundle.message("updates.migration.error.exists", target.toString()), "$target fails the signature check")
    }
    // Only an app with the same product code that passes the trust check is reused as-is.
    LOG.info("$target is already installed and is not copied")
    return target
  }
  app.copyApp(target, indicator, isTrusted)
  return target
}

private fun Path.copyApp(target: Path, indicator: ProgressIndicator, isTrusted: (Path) -> Boolean) {
  // The copy goes to a hidden sibling in the same folder, so the real name only appears after the
  // signature check succeeds.
  val partial = target.resolveSibling(".${target.fileName}.partial")
  NioFiles.deleteRecursively(partial)
  var copied = false
  try {
    runCommand(GeneralCommandLine("ditto", toString(), partial.toString()), indicator)
    indicator.text = IdeBundle.message("updates.migration.progress.verify")
    if (!isTrusted(partial)) throw installError("$partial fails the signature check")
    // Without REPLACE_EXISTING the move fails if the target appeared meanwhile, and the partial
    // copy is then deleted.
    Files.move(partial, target)
    copied = true
  }
  finally {
    // The flag stays false on any failure, including a rejected signature, so the partial copy is
    // deleted only in that case.
    if (!copied) deleteLogged(partial)
  }
}

private const val TEAM_ID_PREFIX = "TeamIdentifier="

@ApiStatus.Internal
public fun parseCodesignTeam(output: String): String? {
  // Example: "TeamIdentifier=ABCDE12345" gives "ABCDE12345", while "TeamIdentifier=not set" fails
  // the pattern and gives null.
  val line = output.lineSequence().firstOrNull { it.startsWith(TEAM_ID_PREFIX) } ?: return null
  val team = line.removePrefix(TEAM_ID_PREFIX)
  return team.takeIf { it.matches(TEAM_ID) }
}

@ApiStatus.Internal
public fun macCodeRequirement(team: String): String {
  // Allowing only ten uppercase letters or digits keeps quotes and other syntax out of the
  // requirement text below.
  require(team.matches(TEAM_ID)) { "not a team ID: $team" }
  // The leaf certificate's subject OU must equal the team, so the new app must be signed by the
  // same team as the running IDE.
  return "anchor apple generic and certificate 1[field.1.2.840.113635.100.6.2.6] " +
         "and certificate leaf[field.1.2.840.113635.100.6.1.13] and certificate leaf[subject.OU] = \"$team\""
}

private fun readMacAppTeam(app: Path): String? {
  val command = GeneralCommandLine(CODESIGN, "-dv", "--verbose=2", "$app")
  val output = try {
    // This uses no progress indicator but a fixed 60-second limit; any failure gives null, which
    // the caller turns into an error.
    ExecUtil.execAndGetOutput(command, CODESIGN_DISPLAY_TIMEOUT_MS)
  }
  catch (e: ExecutionException) {
    LOG.warn("cannot run ${command.commandLineString}", e)
    return null
  }
  if (output.exitCode != 0) {
    LOG.info("${command.commandLineString}: exit code ${output.exitCode}, timeout ${output.isTimeout}, ${output.stderr.trim()}")
    return null
  }
  // codesign -dv writes its details to stderr, not stdout.
  return parseCodesignTeam(output.stderr).also {
    if (it == null) LOG.info("$app has no team ID")
  }
}

@ApiStatus.Internal
public fun isTrustedMacApp(
  app: Path,
  indicator: ProgressIndicator,
  allowUnsigned: Boolean = java.lang.Boolean.parseBoolean(System.getProperty(ALLOW_UNSIGNED_PROPERTY)),
  runningTeam: () -> String? = { runningAppBundle()?.let { readMacAppTeam(it) } },
): Boolean {
  // The system property turns the signature check off entirely.
  if (allowUnsigned) {
    LOG.info("the signature check of $app is off: -D$ALLOW_UNSIGNED_PROPERTY=true")
    return true
  }
  // A missing team ID throws instead of returning false, so installation stops with an install
  // error.
  val team = runningTeam() ?: throw installError("the running IDE has no team ID, so the signature of $app cannot be checked")
  return app.macCodeSatisfies(macCodeRequirement(team), indicator)
}

private fun Path.macCodeSatisfies(requirement: String, indicator: ProgressIndicator): Boolean {
  // --deep also checks nested code, and -R requires the bundle to satisfy the requirement built
  // from the team.
  val command = GeneralCommandLine(CODESIGN, "--verify", "--deep", "--strict", "-R=$requirement", "$this")
  val output = runProcess(command, indicator)
  when (output.exitCode) {
    0 -> return true
    // Only these two exit codes mean a failed check; any other non-zero code is treated as a
    // failure to run codesign.
    CODESIGN_INVALID, CODESIGN_REQUIREMENT_FAILED -> {
      LOG.info("$this fails the signature check: exit code ${output.exitCode}, ${output.stderr.trim()}")
      return false
    }
    else -> throw commandError(command, output)
  }
}

// The IDE home of a macOS bundle is the "Contents" directory inside "*.app".
private fun runningAppBundle(): Path? {
  val home = PathManager.getHomeDir()
  val app = home.parent
  // Example: home "/Applications/X.app/Contents" gives "/Applications/X.app".
  if (home.fileName?.toString() == "Contents" && app?.fileName?.toString()?.endsWith(".app") == true) return app
  LOG.info("the running IDE is not in an application bundle: $home")
  return null
}

private fun runCommand(command: GeneralCommandLine, indicator: ProgressIndicator) {
  val output = runProcess(command, indicator)
  // Any non-zero exit code is an error for commands whose result is not inspected.
  if (output.exitCode != 0) throw commandError(command, output)
}

private fun runProcess(command: GeneralCommandLine, indicator: ProgressIndicator): ProcessOutput {
  val commandLine = command.commandLineString
  LOG.info("running $commandLine")
  val output = try {
    CapturingProcessHandler(command).runProcessWithProgressIndicator(indicator, PROCESS_TIMEOUT_MS)
  }
  catch (e: ExecutionException) {
    throw installError("cannot run $commandLine: ${e.message}", e)
  }
  // A cancelled run raises ProcessCanceledException, and a timeout is an error whatever the exit
  // code.
  if (output.isCancelled) throw ProcessCanceledException()
  if (output.isTimeout) throw commandError(command, output)
  return output
}

private fun commandError(command: GeneralCommandLine, output: ProcessOutput): MigrationInstallException =
  installError("${command.commandLineString} failed: exit code ${output.exitCode}, timeout ${output.isTimeout}, ${output.stderr.trim()}")

private fun Path.detach() {
  try {
    // -force detaches even if files on the image are still in use.
    val command = GeneralCommandLine("hdiutil", "detach", "-force", "$this")
    val output = ExecUtil.execAndGetOutput(command, DETACH_TIMEOUT_MS)
    if (output.exitCode != 0) LOG.info("hdiutil detach $this: exit code ${output.exitCode}, ${output.stderr.trim()}")
    Files.deleteIfExists(this)
  }
  catch (e: Exception) {
    // Other failures are only logged, so cleanup in a finally block does not hide the installer's
    // result or exception.
    rethrowControlFlowException(e)
    LOG.warn("cannot detach or delete $this", e)
  }
}

private fun deleteLogged(path: Path) {
  try {
    NioFiles.deleteRecursively(path)
  }
  catch (e: IOException) {
    LOG.warn("cannot delete $path", e)
  }
}

private fun checksumError(logMessage: String, cause: Throwable?): MigrationInstallException =
  MigrationInstallException(IdeBundle.message("updates.migration.error.checksum"), logMessage, cause)

private fun installError(reason: String, cause: Throwable? = null): MigrationInstallException =
  MigrationInstallException(IdeBundle.message("updates.migration.error.install"), reason, cause)

private const val DOWNLOAD_FILE_NAME: String = "distribution.dmg"
/**
 * 1,800,000 ms is 30 minutes, a limit shared by the mount, copy and verify commands.
 */
private const val PROCESS_TIMEOUT_MS: Int = 1_800_000
private const val DETACH_TIMEOUT_MS: Int = 60_000
private const val CODESIGN_DISPLAY_TIMEOUT_MS: Int = 60_000
private const val CODESIGN = "/usr/bin/codesign"
private const val CODESIGN_INVALID = 1
private const val CODESIGN_REQUIREMENT_FAILED = 3
private const val ALLOW_UNSIGNED_PROPERTY = "ide.update.migration.allow.unsigned"

private val LOG: Logger = logger<MigrationInstallException>()
private val TEAM_ID = "[A-Z0-9]{10}".toRegex()
/**
 * Group 1 captures only the hash, and the optional tail allows a file name after it.
 */
private val SHA256_LINE = "([0-9a-fA-F]{64})(?:\\s+\\*?\\S.*)?".toRegex()
