// Stand-in for the IDE host's remote agent API: running processes, reading the environment and external CLIs on a Windows agent.
package com.intellij.platform.ijent.fs

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecWindowsApi
import com.intellij.platform.eel.EelProcessManagementWindowsApi
import com.intellij.platform.eel.EelWindowsProcess
import com.intellij.platform.eel.LoginShellSpawner
import com.intellij.platform.eel.path.EelPath

/**
 * Narrows EelExecWindowsApi so that spawnProcess gives an EelWindowsProcess, and adds the
 * descriptor and Windows process management.
 */
interface IjentExecWindowsApi : EelExecWindowsApi {
  val descriptor: EelDescriptor
  val processManagement: EelProcessManagementWindowsApi

  override suspend fun spawnProcess(generatedBuilder: EelExecApi.ExecuteProcessOptions): EelWindowsProcess

  fun environmentVariables(opts: EelExecApi.EnvironmentVariablesOptions): EelExecApi.EnvironmentVariablesDeferred

  suspend fun findExeFilesInPath(binaryName: String): List<EelPath>

  suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint

  override suspend fun getUserLoginShell(): EelPath

  suspend fun spawnLoginShell(opts: LoginShellSpawner.LoginShellOptions): LoginShellSpawner.LoginShellHandle
}
