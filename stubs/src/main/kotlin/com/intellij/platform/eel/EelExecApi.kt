// Stand-in for the IDE host's environment API (eel): starting processes in an environment.
package com.intellij.platform.eel

import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.path.EelPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

sealed interface EelExecApi {
  interface ExecuteProcessOptions {
    val exe: String
    val args: List<String>
    val workingDirectory: EelPath?
    val env: Map<String, String>
    val interactionOptions: InteractionOptions?
    val ptyOrStdErrSettings: InteractionOptions?
    val scope: CoroutineScope? get() = null
  }

  sealed interface InteractionOptions

  data class Pty(val columns: Int, val rows: Int, val echo: Boolean) : InteractionOptions

  data class RedirectStdErr(val to: RedirectTo) : InteractionOptions

  enum class RedirectTo { NULL, STDOUT }

  /** Where the builder's `stdErr` sends a process's stderr: into its stdout, or a pipe of its own. */
  enum class RedirectStdErrTo { Stdout, Pipe }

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

  suspend fun getUserLoginShell(): EelPath
}

interface EelExecPosixApi : EelExecApi

interface EelExecWindowsApi : EelExecApi

/** The builder of a process start: the executable, its arguments and, optionally, where it runs. */
class SpawnProcess internal constructor(private val exec: EelExecApi, override val exe: String, args: List<String>) : EelExecApi.ExecuteProcessOptions {
  override var args: List<String> = args
    private set
  override var workingDirectory: EelPath? = null
    private set
  override var env: Map<String, String> = emptyMap()
    private set
  override var interactionOptions: EelExecApi.InteractionOptions? = null
    private set
  override var ptyOrStdErrSettings: EelExecApi.InteractionOptions? = null
    private set
  override var scope: CoroutineScope? = null
    private set

  fun workingDirectory(directory: EelPath?): SpawnProcess = apply { workingDirectory = directory }

  fun args(vararg args: String): SpawnProcess = args(args.toList())

  fun args(args: List<String>): SpawnProcess = apply { this.args = args }

  fun env(env: Map<String, String>): SpawnProcess = apply { this.env = env }

  fun interactionOptions(options: EelExecApi.InteractionOptions?): SpawnProcess = apply { interactionOptions = options }

  /** Joined into stdout only where no PTY is asked for, which has a single output anyway. */
  fun stdErr(to: EelExecApi.RedirectStdErrTo): SpawnProcess = apply {
    ptyOrStdErrSettings = if (to == EelExecApi.RedirectStdErrTo.Stdout && interactionOptions == null) {
      EelExecApi.RedirectStdErr(EelExecApi.RedirectTo.STDOUT)
    }
    else null
  }

  /** The process is killed when [scope] ends. */
  fun scope(scope: CoroutineScope): SpawnProcess = apply { this.scope = scope }

  suspend fun eelIt(): EelProcess = exec.spawnProcess(this)
}

fun EelExecApi.spawnProcess(exe: String, vararg args: String): SpawnProcess = SpawnProcess(this, exe, args.toList())

fun EelExecApi.spawnProcess(exe: EelPath, vararg args: String): SpawnProcess = spawnProcess(exe.toString(), *args)

interface EelProcess {
  val stdin: EelSendChannel
  val stdout: EelReceiveChannel
  val exitCode: SafeDeferred<Int>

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
