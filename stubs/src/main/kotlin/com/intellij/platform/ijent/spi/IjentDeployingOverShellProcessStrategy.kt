// Stand-in for the IDE host's agent deployment through a shell: the script uploads the agent jar over the shell's stdin and runs it with `java`.
package com.intellij.platform.ijent.spi

import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.ijent.IjentExecFileProvider
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Path

object IjentDeployingOverShellProcessStrategy {
  abstract class WithShellBootstrap(
    private val coroutineScope: ParentOfIjentScopes,
    private val dispatcher: CoroutineDispatcher,
    private val ijentLabel: String,
  ) : IjentDeployingStrategy {
    abstract val ijentExecFileProvider: IjentExecFileProvider

    /** Where the remote side already sees a local file; null when it does not, and the file is uploaded. */
    abstract suspend fun mapPath(path: Path): String?

    abstract suspend fun createShellProcessFacade(ijentProcessScope: IjentScope, script: String): IjentSessionProcessMediator.ProcessFacade

    abstract suspend fun isExpectedProcessExit(exitCode: Int): Boolean

    override suspend fun createIjentSession(provider: IjentSessionProvider): IjentSession {
      val platform = object : EelPlatform.Posix {}
      val binary = ijentExecFileProvider.getIjentBinary(platform)
      val mapped = mapPath(binary)
      val remotePath = mapped ?: "/tmp/ijent/${binary.fileName}"
      val bytes = if (mapped == null) Files.readAllBytes(binary) else null
      val upload = bytes?.let { "mkdir -p /tmp/ijent && head -c ${it.size} > \"$remotePath\" && " } ?: ""
      val ijentProcessScope = IjentScope(coroutineScope.s.childScope(ijentLabel, dispatcher), coroutineScope)
      val facade = createShellProcessFacade(ijentProcessScope, "${upload}exec java -jar \"$remotePath\" stdio")
      bytes?.let { facade.stdin.sendWholeBuffer(ByteBuffer.wrap(it)) }
      val mediator = object : IjentSessionProcessMediator {
        override val ijentProcessScope: IjentScope = ijentProcessScope
        override val process: IjentSessionProcessMediator.ProcessFacade = facade
        override val processExit: SafeDeferred<Unit> = SafeDeferred(ijentProcessScope.s.async {
          val exitCode = facade.exitCode.await()
          check(isExpectedProcessExit(exitCode)) { "$ijentLabel exited with code $exitCode" }
        })
      }
      return provider.connect(object : IjentConnectionStrategy {
        override fun canUseVirtualSockets(): Boolean = false
      }, platform, remotePath, mediator)
    }
  }
}
