package com.intellij.platform.ijent.execFileProvider

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.eel.EelExecPosixApi
import com.intellij.platform.eel.EelExecWindowsApi
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.provider.asEelPath
import com.intellij.platform.eel.provider.getLocalEel
import com.intellij.platform.eel.provider.utils.awaitProcessResult
import com.intellij.platform.eel.spawnProcess
import com.intellij.platform.eel.toSafeDeferred
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

private val LOG = logger<IjentBazelResolvingService>()

/** The checkout the product runs from, whose `bazel.cmd` builds the agent: the closest folder with `.git` above the home. */
private fun getGitRoot(): Path? =
  generateSequence(Path.of(PathManager.getHomePath()).toAbsolutePath()) { it.parent }.firstOrNull { Files.exists(it.resolve(".git")) }

/** The Bazel-built agent binary of that name, when the product runs from a checkout that builds it; null otherwise. */
suspend fun resolveIjentBazelBinary(executableName: String): Path? = service<IjentBazelResolvingService>().resolveIjentBazelBinary(executableName)

/**
 * Both deferred values are lazy, so Bazel runs only on first await, and the result, even null or
 * empty, is kept for the service's lifetime.
 */
@Service
private class IjentBazelResolvingService(private val coroutineScope: CoroutineScope) {

  /**
   * Resolve paths to Bazel-built IJent executable binaries, relative
   * to the Bazel execution root.
   *
   * Maps executable file name to the (normalized) path of the executable.
   */
  private val queriedIjentBazelBinaries: SafeDeferred<Map<String, Path>> = coroutineScope.async(start = CoroutineStart.LAZY) {
    resolveQueriedIjentBazelBinaries()
  }.toSafeDeferred()

  /**
   * Resolve the Bazel execution root directory.
   */
  private val bazelExecRoot: SafeDeferred<Path?> = coroutineScope.async(start = CoroutineStart.LAZY) {
    val cwd = getGitRoot() ?: return@async null
    // The execution root is the last non-blank output line; the text ends with a newline, so
    // lines() yields a trailing empty entry.
    runBazelQuery(cwd, "info", "execution_root")?.findLast { it.isNotBlank() }?.let { Path.of(it).normalize() }
  }.toSafeDeferred()

  /**
   * Returns the path iff running IJent from Bazel is enabled and the
   * binary for the specified OS/architecture combination has been built.
   */
  suspend fun resolveIjentBazelBinary(executableName: String): Path? {
    // 1. Try taking the binary name from the system property, e.g. ijent.bazel.binaries=_main/fleet/native/ijent/ijent-x86_64-pc-linux
    // 2. Try to resolve the binary name
    val configured = System.getProperty("ijent.bazel.binaries")?.trim()?.takeIf { it.isNotEmpty() }
    return if (configured != null) {
      // The first configured entry whose file name matches wins; it stays null when the execution
      // root cannot be resolved.
      configured.splitToSequence(' ').map { Path.of(it) }.firstOrNull { it.fileName?.toString() == executableName }
        ?.let { path -> bazelExecRoot.await()?.resolve(path)?.normalize() }
    }
    else queriedIjentBazelBinaries.await().get(executableName)
  }

  private suspend fun resolveQueriedIjentBazelBinaries(): Map<String, Path> {
    val cwd = getGitRoot() ?: return emptyMap()
    val execRoot = bazelExecRoot.await() ?: return emptyMap()

    return runBazelQuery(cwd, "cquery", "--output=files", "//fleet/native/ijent:ijent_binaries")
      ?.asSequence()
      ?.filter { it.isNotBlank() }
      ?.map(execRoot::resolve)
      ?.map(Path::normalize)
      ?.filter {
        LOG.trace { "Checking existence of $it" }
        Files.isRegularFile(it)
      }
      ?.associateByTo(mutableMapOf()) {
        LOG.trace { "$it` exists" }
        it.fileName.toString()
      }
    ?: emptyMap()
  }

  private suspend fun runBazelQuery(workspaceRoot: Path, vararg args: String): List<String>? =
    try {
      val bazelCmdPath = workspaceRoot.resolve("bazel.cmd").asEelPath()

      // On Windows the bazel.cmd script runs through cmd.exe; /d skips AutoRun commands, and /c
      // exits once the script finishes.
      val cmdCall = when (getLocalEel().exec) {
        is EelExecPosixApi -> Pair<String, Array<String>>(bazelCmdPath.toString(), emptyArray())
        is EelExecWindowsApi -> Pair<String, Array<String>>("cmd.exe", arrayOf("/d", "/c", bazelCmdPath.toString()))
      }

      val (cmd, cmdArgs) = cmdCall

      val builder = getLocalEel().exec.spawnProcess(cmd, *cmdArgs.plus(args)).workingDirectory(bazelCmdPath.parent)
      val process = builder.eelIt()

      val processOutput = process.awaitProcessResult()

      // A non-zero exit throws and is caught below, so callers get null.
      if (processOutput.exitCode == 0) {
        processOutput.stdout.decodeToString().lines()
      }
      else throw IllegalStateException("$processOutput")
    }
    catch (ex: CancellationException) {
      // Rethrow cancellation first so the generic catch below never logs it as a Bazel failure or
      // turns it into null.
      throw ex
    }
    catch (ex: Exception) {
      LOG.warn("Failed to run bazel query", ex)
      null
    }
}
