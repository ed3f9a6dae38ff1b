// Stand-in for the IDE host's environment API (eel): the local machine, whose paths are plain java.nio paths.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecPosixApi
import com.intellij.platform.eel.EelExecWindowsApi
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.EelUserInfo
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.utils.asEelChannel
import com.intellij.platform.eel.provider.utils.consumeAsEelChannel
import com.intellij.platform.eel.toSafeDeferred
import com.intellij.platform.eel.nioFs.impl.MultiRoutingFileSystemBackend
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystem
import java.nio.file.FileSystems
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.future.asDeferred
import kotlinx.coroutines.withContext

val localEel: EelApi = object : EelApi {
  override val descriptor: EelDescriptor = LocalEelDescriptor

  override val platform: EelPlatform = if (LocalEelDescriptor.osFamily == EelOsFamily.Windows) object : EelPlatform.Windows {} else object : EelPlatform.Posix {}

  override val userInfo: EelUserInfo = object : EelUserInfo {
    override val home: EelPath = EelPath(System.getProperty("user.home"))
  }

  // The file system API here is an empty object with nothing of its own, whereas the host's local
  // environment gives a working file system API for this machine.
  override val fs: EelFileSystemApi = object : EelFileSystemApi {}

  override val tunnels: EelTunnelsApi = LocalTunnels

  override val exec: EelExecApi = if (System.getProperty("os.name").startsWith("Windows")) LocalExecWindows else LocalExecPosix
}

@JvmName("getLocalEelApi")
fun getLocalEel(): EelApi = localEel

/** This machine's paths as they are; another environment's below the root that a registered multi-routing backend serves it at. */
fun EelPath.asNioPath(): Path {
  if (descriptor == LocalEelDescriptor) return Path.of(path)
  val local = FileSystems.getDefault()
  return MultiRoutingFileSystemBackend.EP_NAME.extensionList.firstNotNullOfOrNull { backend ->
    // A descriptor bound to a root path names its root before any path below it has been routed.
    (backend.getCustomRoots() + listOfNotNull((descriptor as? com.intellij.platform.eel.EelPathBoundDescriptor)?.rootPath?.toString())).firstNotNullOfOrNull { root ->
      (backend.compute(local, root) as? IjentNioFileSystem)?.takeIf { it.descriptor == descriptor }?.getPath(root + path)
    }
  } ?: throw IllegalArgumentException("No file system serves the paths of $descriptor")
}

fun Path.asEelPath(): EelPath =
  if (this is com.intellij.platform.ijent.community.impl.nio.IjentNioPath) EelPath(eelPathString, fileSystem.descriptor) else EelPath(toString())

/** Local processes: java.lang.Process. */
private class LocalEelProcess(val process: Process) : EelProcess {
  override val stdin: EelSendChannel = process.outputStream.asEelChannel()
  override val stdout: EelReceiveChannel = process.inputStream.consumeAsEelChannel()
  override val exitCode: SafeDeferred<Int> = process.onExit().thenApply { it.exitValue() }.asDeferred().toSafeDeferred()

  override fun convertToJavaProcess(): Process = process
}

private suspend fun spawnLocally(options: EelExecApi.ExecuteProcessOptions): EelProcess = withContext(Dispatchers.IO) {
  val builder = ProcessBuilder(listOf(options.exe) + options.args).redirectInput(ProcessBuilder.Redirect.PIPE)
  options.workingDirectory?.let { builder.directory(it.asNioPath().toFile()) }
  builder.environment().putAll(options.env)
  // Only a stderr redirect is used here. A pty request is ignored and the process gets plain
  // pipes, unlike the host's local exec, which can start the process on a pty.
  val stdErr = options.ptyOrStdErrSettings as? EelExecApi.RedirectStdErr
  builder.redirectErrorStream(stdErr?.to == EelExecApi.RedirectTo.STDOUT)
  val process = builder.start().apply { outputStream.close() }
  options.scope?.coroutineContext?.get(Job)?.invokeOnCompletion { process.destroy() }
  LocalEelProcess(process)
}

private object LocalExecPosix : EelExecPosixApi {
  override suspend fun spawnProcess(generatedBuilder: EelExecApi.ExecuteProcessOptions): EelProcess = spawnLocally(generatedBuilder)

  override suspend fun getUserLoginShell(): EelPath = EelPath(System.getenv("SHELL") ?: "/bin/sh")
}

private object LocalExecWindows : EelExecWindowsApi {
  override suspend fun spawnProcess(generatedBuilder: EelExecApi.ExecuteProcessOptions): EelProcess = spawnLocally(generatedBuilder)

  override suspend fun getUserLoginShell(): EelPath = EelPath(System.getenv("COMSPEC") ?: "cmd.exe")
}
