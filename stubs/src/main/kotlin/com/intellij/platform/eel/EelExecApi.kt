// Stand-in for the IDE host's environment API (eel): starting processes in an environment.
package com.intellij.platform.eel

import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.path.EelPath
import kotlinx.coroutines.Deferred

sealed interface EelExecApi {
  interface ExecuteProcessOptions {
    val exe: String
    val args: List<String>
    val workingDirectory: EelPath?
    val env: Map<String, String>
    val interactionOptions: InteractionOptions?
    val ptyOrStdErrSettings: InteractionOptions?
  }

  sealed interface InteractionOptions

  data class Pty(val columns: Int, val rows: Int, val echo: Boolean) : InteractionOptions

  data class RedirectStdErr(val to: RedirectTo) : InteractionOptions

  enum class RedirectTo { NULL, STDOUT }

  class EnvironmentVariablesOptions(val mode: Mode = Mode.DEFAULT) {
    enum class Mode { DEFAULT, MINIMAL, LOGIN_NON_INTERACTIVE, LOGIN_INTERACTIVE, LOGIN_INTERACTIVE_VIA_SHELL }
  }

  class EnvironmentVariablesDeferred(val deferred: Deferred<Map<String, String>>) {
    suspend fun await(): Map<String, String> = deferred.await()
  }

  class EnvironmentVariablesException(message: String) : Exception(message)

  class ExternalCliOptions(val filePrefix: String, val exactName: String? = null)

  interface ExternalCliEntrypoint {
    val path: EelPath

    suspend fun consumeInvocations(processor: suspend (ExternalCliProcess) -> Int): Nothing
  }

  interface ExternalCliProcess {
    val workingDir: EelPath
    val executableName: EelPath
    val args: List<String>
    val environment: Map<String, String>
    val pid: EelApi.Pid
    val stdin: EelReceiveChannel
    val stdout: EelSendChannel
    val stderr: EelSendChannel

    fun exit(exitCode: Int)
  }

  suspend fun spawnProcess(generatedBuilder: ExecuteProcessOptions): EelProcess
}

interface EelExecPosixApi : EelExecApi

interface EelExecWindowsApi : EelExecApi

/** The builder of a process start: the executable, its arguments and, optionally, where it runs. */
class SpawnProcess internal constructor(private val exec: EelExecApi, override val exe: String, override val args: List<String>) : EelExecApi.ExecuteProcessOptions {
  override var workingDirectory: EelPath? = null
    private set
  override val env: Map<String, String> = emptyMap()
  override val interactionOptions: EelExecApi.InteractionOptions? = null
  override val ptyOrStdErrSettings: EelExecApi.InteractionOptions? = null

  fun workingDirectory(directory: EelPath?): SpawnProcess = apply { workingDirectory = directory }

  suspend fun eelIt(): EelProcess = exec.spawnProcess(this)
}

fun EelExecApi.spawnProcess(exe: String, vararg args: String): SpawnProcess = SpawnProcess(this, exe, args.toList())

interface EelProcess {
  fun convertToJavaProcess(): Process

  sealed class ResizePtyError(message: String) : Exception(message) {
    class ProcessExited : ResizePtyError("The process has exited")
    class NoPty : ResizePtyError("The process has no PTY")
    class Errno(val errno: Int, message: String) : ResizePtyError(message)
  }
}

class EelProcessExecutionResult(val exitCode: Int, val stdout: ByteArray, val stderr: ByteArray) {
  override fun toString(): String = "exit code $exitCode, stdout: ${stdout.decodeToString()}, stderr: ${stderr.decodeToString()}"
}
