// Stand-in for the IDE host's remote agent API: running processes, reading the environment and external CLIs on a POSIX agent.
package com.intellij.platform.ijent.fs

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecPosixApi
import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.EelProcessManagementPosixApi
import com.intellij.platform.eel.LoginShellSpawner
import com.intellij.platform.eel.path.EelPath

/**
 * Narrows EelExecPosixApi so that spawnProcess gives an EelPosixProcess, and adds the descriptor
 * and POSIX process management.
 */
interface IjentExecPosixApi : EelExecPosixApi {
  val descriptor: EelDescriptor
  val processManagement: EelProcessManagementPosixApi

  override suspend fun spawnProcess(generatedBuilder: EelExecApi.ExecuteProcessOptions): EelPosixProcess

  fun environmentVariables(opts: EelExecApi.EnvironmentVariablesOptions): EelExecApi.EnvironmentVariablesDeferred

  suspend fun findExeFilesInPath(binaryName: String): List<EelPath>

  suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint

  override suspend fun getUserLoginShell(): EelPath

  suspend fun spawnLoginShell(opts: LoginShellSpawner.LoginShellOptions): LoginShellSpawner.LoginShellHandle
}
