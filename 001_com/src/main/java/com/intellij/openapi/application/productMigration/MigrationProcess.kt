package com.intellij.openapi.application.productMigration

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.NioFiles
import java.io.IOException
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.jetbrains.annotations.ApiStatus

private val LOG = logger<MigrationLaunchReason>()

private const val MAC_OPEN: String = "open"
private const val REASON_OPTION: String = "--migration-reason="
private const val SOURCE_OPTION: String = "--migration-source="

/** The arguments the Unified IDE starts with: why and from which product it is started, then [arguments]. */
@ApiStatus.Internal
fun migrationLaunchArguments(reason: MigrationLaunchReason, sourceProduct: String, arguments: List<String>): List<String> =
  listOf("$REASON_OPTION${reason.id}", "$SOURCE_OPTION$sourceProduct") + arguments

/** The macOS `open` command that starts the application bundle [app] with [arguments]. */
@ApiStatus.Internal
fun macOpenCommand(app: Path, arguments: List<String>): List<String> =
  listOf(MAC_OPEN, app.toString()) + if (arguments.isEmpty()) emptyList() else listOf("--args") + arguments

/**
 * Starts [command]; with [inheritIO] it shares this process's console, otherwise its output is discarded.
 *
 * Returns null when it cannot start.
 */
@ApiStatus.Internal
fun startMigrationProcess(command: List<String>, inheritIO: Boolean = false): Process? {
  LOG.info("starting $command")
  val builder = ProcessBuilder(command)
  if (inheritIO) builder.inheritIO() else builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD)
  return try {
    builder.start()
  }
  catch (e: IOException) {
    LOG.warn("cannot start $command", e)
    null
  }
}

/** Waits at most [timeoutSeconds] for the opening process to end; true when it ended with the code 0. */
@ApiStatus.Internal
fun Process.waitForMigrationOpen(timeoutSeconds: Long): Boolean {
  if (!waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
    LOG.warn("the Unified IDE did not open in $timeoutSeconds s")
    return false
  }
  val code = exitValue()
  if (code != 0) LOG.warn("the Unified IDE did not open: exit code $code")
  return code == 0
}

/** Deletes this file or directory; a failure is only logged, so cleanup never hides another result. */
@ApiStatus.Internal
fun Path.deleteLogged() {
  try {
    NioFiles.deleteRecursively(this)
  }
  catch (e: IOException) {
    LOG.warn("cannot delete $this", e)
  }
}
