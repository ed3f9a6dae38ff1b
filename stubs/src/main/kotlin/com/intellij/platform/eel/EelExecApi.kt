// Stand-in for the IDE host's environment API (eel): starting processes in an environment.
package com.intellij.platform.eel

import com.intellij.platform.eel.path.EelPath

sealed interface EelExecApi {
  interface ExecuteProcessOptions {
    val exe: String
    val args: List<String>
    val workingDirectory: EelPath?
  }

  suspend fun spawnProcess(generatedBuilder: ExecuteProcessOptions): EelProcess
}

interface EelExecPosixApi : EelExecApi

interface EelExecWindowsApi : EelExecApi

/** The builder of a process start: the executable, its arguments and, optionally, where it runs. */
class SpawnProcess internal constructor(private val exec: EelExecApi, override val exe: String, override val args: List<String>) : EelExecApi.ExecuteProcessOptions {
  override var workingDirectory: EelPath? = null
    private set

  fun workingDirectory(directory: EelPath?): SpawnProcess = apply { workingDirectory = directory }

  suspend fun eelIt(): EelProcess = exec.spawnProcess(this)
}

fun EelExecApi.spawnProcess(exe: String, vararg args: String): SpawnProcess = SpawnProcess(this, exe, args.toList())

interface EelProcess {
  fun convertToJavaProcess(): Process
}

class EelProcessExecutionResult(val exitCode: Int, val stdout: ByteArray, val stderr: ByteArray) {
  override fun toString(): String = "exit code $exitCode, stdout: ${stdout.decodeToString()}, stderr: ${stderr.decodeToString()}"
}
