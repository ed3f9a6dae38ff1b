/*
 * Works out the operating system and CPU architecture of a remote SSH server by running commands
 * on it and parsing their text output. fetchRemoteServerInfo runs "uname -a" through an injected
 * ExecAndGetStdio and splits the output into lowercase words in one shared mutable set.
 * parseRemoteOs takes one word from that set, then parseRemoteArch takes another. If no OS word is
 * found, a cmd.exe echo of environment variables is run instead and parsed by parseWindowsStdio.
 * Each Known result passes through checkKnownValues, and productionExecAndGetStdio maps connection
 * errors, exit codes and a timeout onto the ExecAndGetOutputResult cases.
 */
package com.intellij.ssh.fus

import com.intellij.openapi.diagnostic.debug
import com.intellij.ssh.ConnectionBuilder
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.SshConnectionDisposedException
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetOutputResult
import com.intellij.ssh.interaction.PlatformSshPasswordProvider
import com.intellij.ssh.process.SshExecProcess
import com.intellij.util.io.computeDetached
import com.intellij.util.io.copyToAsync

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
object SshApplicationUsagesCollectorImpl {
  @VisibleForTesting
  suspend fun fetchRemoteServerInfo(
    uhpTriple: Triple<String, String, Int>,
    backend: SshBackendLibrary,
    execAndGetStdio: ExecAndGetStdio,
  ): SshApplicationUsagesCollector.RemoteServerInfo {
    // coroutineScope lets each branch below leave early with return@coroutineScope; doExec
    // reorders the triple into the (host, port, user) order that ExecAndGetStdio takes.
    return coroutineScope {
      // uhpTriple is (user, host, port)
      suspend fun doExec(command: String): ExecAndGetOutputResult {
        return execAndGetStdio(
          uhpTriple.second,
          uhpTriple.third,
          uhpTriple.first,
          backend,
          command,
        )
      }

      // Only a ConnectionProblem ends the probe here; output from a non-zero exit is still parsed,
      // so a refusal text printed by a restricted server is recognised by the next check.
      val unameStdio = when (val unameOut = doExec("uname -a")) {
        is ExecAndGetOutputResult.ConnectionProblem -> return@coroutineScope SshApplicationUsagesCollector.RemoteServerInfo.ConnectionProblem(
          uhpTriple
        )
        is ExecAndGetOutputResult.Success -> unameOut.stdio
        is ExecAndGetOutputResult.Failure -> unameOut.stdio
      }

      // Checked before any word parsing, so a refusal message is never searched for OS or
      // architecture names.
      if (isForbiddenExecMessage(unameStdio)) {
        return@coroutineScope SshApplicationUsagesCollector.RemoteServerInfo.ForbiddenExec(
          uhpTriple,
          unameStdio,
        )
      }

      // Example: "Linux box 5.15.0 x86_64 x86_64 GNU/Linux\n" gives the set {linux, box, 5.15.0,
      // x86_64, gnu/linux}: trim drops the newline and the duplicates collapse. The set keeps
      // insertion order, so the parsers scan words in output order.
      val unameParts = unameStdio.splitToSequence(" ")
        .map { it.trim().lowercase() }
        .filter { it.isNotEmpty() }
        .toMutableSet()
      // The matched word is removed from unameParts, so parseRemoteArch can't pick it up again. In
      // the example "linux" is removed and os becomes "linux".
      val os = parseRemoteOs(unameParts)

      // no POSIX uname output, try the Windows command interpreter
      if (os == null) {
        // Each echo prints one KEY=value line; parseWindowsStdio looks these lines up by prefix.
        val windowsStdio = when (val windowsOut = doExec("cmd.exe /c echo OS=%OS% && cmd.exe /c echo PROCESSOR_ARCHITECTURE=%PROCESSOR_ARCHITECTURE%")) {
          is ExecAndGetOutputResult.ConnectionProblem -> return@coroutineScope SshApplicationUsagesCollector.RemoteServerInfo.ConnectionProblem(
            uhpTriple
          )
          is ExecAndGetOutputResult.Success -> windowsOut.stdio
          is ExecAndGetOutputResult.Failure -> windowsOut.stdio
        }
        return@coroutineScope parseWindowsStdio(uhpTriple, windowsStdio)
      }

      // In the example parseRemoteArch scans the remaining words in order and returns the first
      // one it can map, such as "x86_64" if remoteArchList contains it.
      val arch = parseRemoteArch(unameParts, os)
        ?: return@coroutineScope SshApplicationUsagesCollector.RemoteServerInfo.FailedToParse(
          uhpTriple,
          unameStdio,
        )

      checkKnownValues(
        SshApplicationUsagesCollector.RemoteServerInfo.Known(
          uhpTriple,
          os,
          arch,
          unameStdio,
        )
      )
    }
  }

  @VisibleForTesting
  fun parseRemoteOs(parts: MutableCollection<String>): String? {
    for (part in parts) {
      val p = when (part) {
        "linux" -> "linux"
        "gnu/linux" -> "linux"
        "darwin" -> "darwin"
        "freebsd" -> "freebsd"
        "gnu/kfreebsd" -> "freebsd"
        "openbsd" -> "openbsd"
        "netbsd" -> "netbsd"
        "dragonfly" -> "dragonflybsd"
        "dragonflybsd" -> "dragonflybsd"
        "solaris" -> "solaris"
        "sunos" -> "sunos"
        "aix" -> "aix"
        "qnx" -> "qnx"
        "windows_nt" -> "windows_nt"
        else -> if (part.startsWith("cygwin")) {
          "cygwin"
        } else if (part.startsWith("msys")) {
          // MSYS2 environments (MSYS, MINGW, UCRT, CLANG) are all reported as msys
          "msys"
        } else if (part.startsWith("ucrt")) {
          "msys"
        } else if (part.startsWith("mingw")) {
          "msys"
        } else if (part.startsWith("clang")) {
          "msys"
        } else {
          // The two names are rejected even if remoteOsList holds them, so an output word can
          // never produce them as an OS.
          if (remoteOsList.contains(part) && part !in listOf(
              "failed_to_parse",
              "forbidden_exec",
            )
          ) {
            part
          } else {
            null
          }
        }
      }
      if (p != null) {
        parts.remove(part)
        return p
      }
    }
    return null
  }

  @VisibleForTesting
  fun parseRemoteArch(parts: MutableCollection<String>, os: String? = null): String? {
    for (part in parts) {
      val p = if (remoteArchList.contains(part) && part !in listOf(
          "failed_to_parse",
          "forbidden_exec",
        )) {
        part
      } else {
        when (part) {
          "x64" -> "x86_64"
          "aarch64le" -> "aarch64"
          "arm64le" -> "arm64"
          in listOf(
            "i486",
            "i586",
            "pentium",
          ) -> "i386"

          in listOf("armhf", "armel") -> "arm"
          in listOf("armv5te", "armv5tejl", "armv5l") -> "armv5tel"
          "powerpc" -> "ppc"
          "powerpc64" -> "ppc64"
          "powerpc64le" -> "ppc64le"
          else -> if (Regex("^[0-9a-f]{12}\$").matches(part)) {
            "ppc64"
          } else if (part == "axera_m57_demo" || part.startsWith("axera_")) {
            "aarch64"
          } else if (part == "qemu_virt" || part.startsWith("qemu_")) {
            "x86_64"
          } else if (part == "unknown") {
            "unknown"
          } else {
            // an OS name in the architecture position means the architecture isn't reported
            if (remoteOsList.contains(part)) {
              "unknown"
            } else {
              null
            }
          }
        }
      }
      if (p != null) {
        parts.remove(part)
        return p
      }
    }

    // This is the fallback when no word matched. For "aix" it consumes the first remaining word
    // and reports "ppc64"; every other OS gives null.
    return if (os != null) {
      // AIX doesn't report a known architecture name
      if (os == "aix" && parts.isNotEmpty()) {
        parts.remove(parts.first())
        "ppc64"
      } else {
        null
      }
    } else {
      null
    }
  }

  @VisibleForTesting
  fun parseWindowsStdio(
    uhpTriple: Triple<String, String, Int>,
    stdio: String,
  ): SshApplicationUsagesCollector.RemoteServerInfo {
    val lines = stdio.splitToSequence("\n")
      .map { it.trim().trim('\r') }
      .filter { it.isNotEmpty() }
      .toList()
    if (lines.isNotEmpty() && !isForbiddenExecMessage(stdio)) {
      val osRaw = lines.firstValueOfPrefixIgnoreCase("OS=")
      val archRaw = lines.firstValueOfPrefixIgnoreCase("PROCESSOR_ARCHITECTURE=")
      if (osRaw != null && archRaw != null) {
        val osName = osRaw.trim().lowercase()
        // An OS name that is not listed falls back to "windows_nt", because this path only runs
        // after uname found no OS.
        val os = if (osName == "windows_nt") {
          "windows_nt"
        } else if (remoteOsList.contains(osName) && osName !in listOf("failed_to_parse", "forbidden_exec")) {
          osName
        } else {
          "windows_nt" // default to windows
        }

        val archName = archRaw.trim().lowercase()
        // "x86" is kept only when remoteArchList has it; otherwise it becomes "i386".
        val arch = if (archName == "x86") {
          if (remoteArchList.contains("x86")) "x86" else "i386"
        } else if (archName == "x64") {
          "x86_64"
        } else {
          archName
        }

        return checkKnownValues(
          SshApplicationUsagesCollector.RemoteServerInfo.Known(
            uhpTriple,
            os = os,
            arch = arch,
            combinedOutput = stdio,
          )
        )
      } else {
        return SshApplicationUsagesCollector.RemoteServerInfo.FailedToParse(uhpTriple, stdio)
      }
    } else {
      return SshApplicationUsagesCollector.RemoteServerInfo.ForbiddenExec(uhpTriple, stdio)
    }
  }

  @VisibleForTesting
  fun isForbiddenExecMessage(stdio: String): Boolean {
    val oneLineLowercase = stdio.lowercase()
    return oneLineLowercase.contains("shell access is not enabled")
           || oneLineLowercase.contains("shell access is disabled")
           || oneLineLowercase.contains("no shell access")
           || oneLineLowercase.contains("sftp connections only")
           || oneLineLowercase.contains("sftp only")
           || oneLineLowercase.contains("only sftp")
           || oneLineLowercase.contains("portforwarding")
           || oneLineLowercase.contains("port forwarding")
           || oneLineLowercase.contains("not allowed to execute")
           || oneLineLowercase.contains("execution is not allowed")
           || oneLineLowercase.contains("command execution is not allowed")
           || oneLineLowercase.contains("command execution is not permitted")
           || oneLineLowercase.contains("interactive shell is not permitted")
           || oneLineLowercase.contains("interactive shell is disabled")
           || oneLineLowercase.contains("this account is restricted")
  }

  /**
   * Rebuilds Known only when both os and arch are in the lists. Otherwise it returns FailedToParse
   * and keeps the raw output, e.g. for arch "amd64" if remoteArchList lacks it.
   */
  internal fun checkKnownValues(
    known: SshApplicationUsagesCollector.RemoteServerInfo.Known,
  ): SshApplicationUsagesCollector.RemoteServerInfo {
    return with(known) {
      if (remoteOsList.contains(os) && remoteArchList.contains(arch)) {
        SshApplicationUsagesCollector.RemoteServerInfo.Known(
          userHostPort,
          os,
          arch,
          combinedOutput,
        )
      } else {
        SshApplicationUsagesCollector.RemoteServerInfo.FailedToParse(
          userHostPort,
          combinedOutput,
        )
      }
    }
  }

  /**
   * Returns the text after the prefix in its original case; callers lowercase it.
   */
  private fun List<String>.firstValueOfPrefixIgnoreCase(prefix: String): String? =
    this.firstOrNull { it.startsWith(prefix, ignoreCase = true) }?.substring(prefix.length)

  /**
   * Case-sensitive counterpart of firstValueOfPrefixIgnoreCase.
   */
  private fun List<String>.firstValueOfPrefix(prefix: String): String? =
    this.firstOrNull { it.startsWith(prefix) }?.substring(prefix.length)

  @VisibleForTesting
  fun interface ExecAndGetStdio {
    suspend operator fun invoke(host: String, port: Int, user: String, backend: SshBackendLibrary, command: String): ExecAndGetOutputResult
  }

  /**
   * Success means exit code 0. Failure carries a non-zero code, or -1 when the command timed out.
   * ConnectionProblem means connecting or reading failed.
   */
  sealed interface ExecAndGetOutputResult {
    data class Success(val stdio: String) : ExecAndGetOutputResult
    data class Failure(val code: Int, val stdio: String) : ExecAndGetOutputResult
    data object ConnectionProblem : ExecAndGetOutputResult
  }

  internal suspend fun productionExecAndGetStdio(host: String, port: Int, user: String, backend: SshBackendLibrary, command: String): ExecAndGetOutputResult {
    // run is inline, so the returns in the catch blocks leave productionExecAndGetStdio itself
    // with ConnectionProblem.
    val process = run {
      try {
        // The password provider's three lookup callbacks all return null, so none of them supplies
        // a saved password.
        ConnectionBuilder(host)
          .withSshPasswordProvider(PlatformSshPasswordProvider(
            host = host,
            port = port,
            username = user,
            getSavedVncPassword = { null },
            getSshAuthFromCreds = { null },
            getSavedSshPassword = { null },
            gpa = false,
          ))
          .withSshConnectionConfig {
            // The port and user passed in replace those in the connection config built for host.
            it.copy(
              port = port,
              user = user,
            )
          }
          .withSshBackendLibrary(backend)
          .execBuilder(command)
          .execute()
      } catch (err: IOException) {
        LOG.debug { "Failed to collect remote server info stats for $user@$host:$port: $err" }
        return ExecAndGetOutputResult.ConnectionProblem
      } catch (err: SshConnectionDisposedException) {
        LOG.debug { "Failed to collect remote server info stats for $user@$host:$port: $err" }
        return ExecAndGetOutputResult.ConnectionProblem
      }
    }

    // Declared outside withTimeout, so output already read before a timeout can still be returned
    // in the Failure.
    val stdoutBuffer = ByteArrayOutputStream()

    try {
      // The 15 seconds cover both reading stdout and waiting for exit. runInterruptible interrupts
      // the blocking thread when the timeout cancels it.
      return withTimeout(15.seconds) {
        try {
          runInterruptible(Dispatchers.IO) {
            // Only stdout is captured. copyTo reads until end of stream, so waitFor is reached
            // only after the remote side closes stdout.
            process.inputStream.copyTo(stdoutBuffer)
            val code = process.waitFor()
            val stdout = String(stdoutBuffer.toByteArray(), Charsets.UTF_8)
            if (code == 0) {
              ExecAndGetOutputResult.Success(stdout)
            } else {
              ExecAndGetOutputResult.Failure(code, stdout)
            }
          }
        } catch (err: IOException) {
          LOG.debug { "Failed to collect remote server info stats for $user@$host:$port: $err" }
          // The process is destroyed before returning ConnectionProblem, so it is not left running
          // after a read error.
          process.destroy()
          ExecAndGetOutputResult.ConnectionProblem
        }
      }
    }
    catch (e: TimeoutCancellationException) {
      // Partial output is decoded from the shared buffer and returned as Failure with code -1.
      val stdout = String(stdoutBuffer.toByteArray(), Charsets.UTF_8)
      LOG.debug { "The process for getting stats didn't exit in specified timeout. Collected stdout is:\n$stdout" }
      process.destroy()
      return ExecAndGetOutputResult.Failure(-1, stdout)
    }
  }
}

/**
 * Closes the remote stdin in a separately launched task so the command sees end of input, and
 * copies stdout into stdoutBuffer. It then waits up to 5 seconds for exit. A process still running
 * is destroyed and reported as Failure(-1, output so far); a non-zero exit is reported as Failure
 * with that code.
 */
internal suspend fun CoroutineScope.productionExecAndGetStdio2(
  process: SshExecProcess,
  stdoutBuffer: ByteArrayOutputStream,
  user: String,
  host: String,
  port: Int,
): ExecAndGetOutputResult {
  launch {
    computeDetached {
      process.outputStream.close()
    }
  }
  // The copy is awaited here, so the 5 second wait starts only after stdout has been fully read.
  process.inputStream.copyToAsync(stdoutBuffer)

  val processHasExited = computeDetached {
    process.waitFor(5, TimeUnit.SECONDS)
  }
  return when {
    !processHasExited -> {
      LOG.info("The process for getting stats on remote SSH server $user@$host:$port hasn't exited, it will be destroyed")
      process.destroy()
      ExecAndGetOutputResult.Failure(-1, stdoutBuffer.toByteArray().toString(Charsets.UTF_8))
    }
    // exitValue is read only after waitFor reported an exit, so the process has already ended when
    // it is called.
    process.exitValue() != 0 -> {
      LOG.debug { "The process for getting stats exited with code ${process.exitValue()}" }

      ExecAndGetOutputResult.Failure(process.exitValue(), stdoutBuffer.toByteArray().toString(Charsets.UTF_8))
    }
    else -> {
      ExecAndGetOutputResult.Success(stdoutBuffer.toByteArray().toString(Charsets.UTF_8))
    }
  }
}
