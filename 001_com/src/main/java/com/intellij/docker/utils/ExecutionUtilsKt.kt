package com.intellij.docker.utils

import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.util.recoverSafeCatching
import com.intellij.docker.agent.util.safeCatching
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.system.OS
import org.jetbrains.annotations.ApiStatus
import kotlin.io.path.absolutePathString

/**
 * Looks for executable file in $PATH variable.
 * Returns absolute path or [baseName] itself if it is not found.
 */
@ApiStatus.Internal
fun tryToFindInPath(baseName: String): String {
  return tryToFindInPathWithDetailedResult(baseName).path
}

/**
 * The function tries to find the abs path to the executable [serviceName].
 * Algorithm depends on [isRemote], i.e. whether we launch a process on a remote or local machine:
 *  - If [isRemote] is true, it tries to find absolute path using `which` tool, then `where`, and falls back to [serviceName] itself.
 *  - Otherwise it uses `where` on Windows and `which` elsewhere; if that fails, it looks for [serviceName] in `$PATH` environment variable (on macOS it falls back to `/usr/local/bin/[serviceName]` instead).
 *
 * It uses [cliProvider] to instantiate the command line tool by its name.
 */
@ApiStatus.Internal
suspend fun tryFindExePath(serviceName: String, isRemote: Boolean, cliProvider: (String) -> Cli): String {
  return tryFindExePath(listOf(serviceName), isRemote, cliProvider)
}


/**
 * The function tries to find the abs path to the executable from [serviceNames] list. The first one that could be found will be taken.
 * Algorithm depends on [isRemote], i.e. whether we launch a process on a remote or local machine:
 *  - If [isRemote] is true, it tries to find absolute path using `which` tool, then `where`, and falls back to the service name itself.
 *  - Otherwise it uses `where` on Windows and `which` elsewhere; if that fails, it looks for the service name in `$PATH` environment variable (on macOS it falls back to `/usr/local/bin/<name>` instead).
 *
 * It uses [cliProvider] to instantiate the command line tool by its name.
 */
@ApiStatus.Internal
suspend fun tryFindExePath(serviceNames: List<String>, isRemote: Boolean, cliProvider: (String) -> Cli): String {
  // An empty list fails here with IllegalStateException instead of returning a result.
  check(serviceNames.isNotEmpty()) { "At least one service name is expected" }
  val locateCommand: suspend (String) -> Result<String> =
    if (isRemote) { serviceName ->
      safeCatching {
        // On a remote machine the OS is unknown, so a failing `which` is retried with `where`.
        which(serviceName, cliProvider)
      }.recoverSafeCatching {
        where(serviceName, cliProvider)
      }
    }
    else if (OS.CURRENT == OS.Windows) { serviceName ->
      safeCatching {
        where(serviceName, cliProvider)
      }
    }
    else { serviceName ->
      safeCatching {
        which(serviceName, cliProvider)
      }
    }
  var firstFallbackResult: FindExeResult.Fallback? = null
  for (serviceName in serviceNames) {
    when (val currentResult = tryFindExePathWithDetailedResult(serviceName, isRemote, locateCommand)) {
      is FindExeResult.Fallback -> {
        // Only the first fallback is kept, so when no name is found the result belongs to the
        // earliest name in the list.
        firstFallbackResult = firstFallbackResult ?: currentResult
      }
      is FindExeResult.Found -> {
        return currentResult.path
      }
    }
  }
  firstFallbackResult?.path?.let { return it }
  // The list is non-empty and every non-Found result is a Fallback, so the loop always leaves a
  // fallback behind.
  error("Fallback result was expected")
}


/**
 * The function tries to find the abs path to the executable from [serviceNames] list. The first one that could be found will be taken.
 * It tries to find executable path using [locateCommand] method. If that fails, it falls back to the service name itself when [isRemote] is true,
 * otherwise to `/usr/local/bin/<name>` on macOS or to a lookup in `$PATH` environment variable.
 */
@ApiStatus.Internal
suspend fun tryFindExePath(serviceNames: List<String>, isRemote: Boolean, locateCommand: suspend (String) -> String): String {
  check(serviceNames.isNotEmpty()) { "At least one service name is expected" }
  var firstFallbackResult: FindExeResult.Fallback? = null
  for (serviceName in serviceNames) {
    when (val currentResult = tryFindExePathWithDetailedResult(serviceName,
                                                               isRemote,
                                                               locateCommand = { serviceName -> safeCatching { locateCommand(serviceName) } })) {
      is FindExeResult.Fallback -> {
        firstFallbackResult = firstFallbackResult ?: currentResult
      }
      is FindExeResult.Found -> {
        return currentResult.path
      }
    }
  }
  firstFallbackResult?.path?.let { return it }
  error("Fallback result was expected")
}

private suspend fun tryFindExePathWithDetailedResult(serviceName: String,
                                                     isRemote: Boolean,
                                                     locateCommand: suspend (String) -> Result<String>): FindExeResult {
  // The argument of getOrDefault is evaluated before the call, so on local non-macOS machines the
  // `$PATH` lookup runs even when locateCommand succeeded.
  return locateCommand(serviceName).toExeFoundResultOnSuccess().getOrDefault(
    if (isRemote) {
      FindExeResult.Fallback(serviceName)
    }
    else if (SystemInfo.isMac) {
      // On macOS `$PATH` is not consulted, and this path is returned whether or not the file
      // exists.
      FindExeResult.Fallback("/usr/local/bin/$serviceName")
    }
    else {
      // This lookup can still return Found, so a local miss by `which`/`where` is not yet a
      // fallback. On Windows "docker" is searched as "docker.exe".
      tryToFindInPathWithDetailedResult(if (SystemInfo.isWindows) "$serviceName.exe" else serviceName)
    }
  )
}

private fun tryToFindInPathWithDetailedResult(baseName: String): FindExeResult {
  val foundInPath = PathEnvironmentVariableUtil.findFirst(baseName)
  return foundInPath?.let { FindExeResult.Found(it.absolutePathString()) } ?: FindExeResult.Fallback(baseName)
}

private fun Result<String>.toExeFoundResultOnSuccess(): Result<FindExeResult.Found> = map { FindExeResult.Found(it) }

/**
 * Only the first output line is used, trimmed of surrounding whitespace.
 */
suspend fun which(serviceName: String, cliProvider: (String) -> Cli): String = cliProvider("which")
  .run(tokens = arrayOf(serviceName)) { lines -> lines.first().trim() }

/**
 * `where` is asked for "<name>.exe", so the name must be given without extension.
 */
private suspend fun where(serviceName: String, cliProvider: (String) -> Cli): String = cliProvider("where")
  .run(tokens = arrayOf("$serviceName.exe")) { lines -> lines.first().trim() }
