// Stand-in for the IDE host's agent deployment through a shell: the script takes the agent's jars that the remote user's own folder lacks over the shell's stdin and runs it with `java`.
package com.intellij.platform.ijent.spi

import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.eel.provider.utils.consumeAsInputStream
import com.intellij.platform.ijent.IjentExecFileProvider
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.Attributes
import java.util.jar.JarFile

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
      val files = JarFile(binary.toFile()).use { it.manifest.mainAttributes.getValue(Attributes.Name.CLASS_PATH) }.split(' ')
        .filter { it.isNotEmpty() }.map(binary::resolveSibling).plusElement(binary)
      // Where the remote side does not see the local files, each that its own folder lacks is read from stdin.
      val script = if (mapped != null) "exec java -jar \"$mapped\" stdio" else
        "d=\"\$HOME/.cache/ijent\" && mkdir -p \"\$d\" && m= && for f in ${files.joinToString(" ") { "${it.fileName}:${Files.size(it)}" }}; " +
        "do [ -f \"\$d/\${f%:*}\" ] || m=\"\$m \$f\"; done && echo \"\$d\" && echo \"\$m\" && for f in \$m; " +
        "do head -c \"\${f#*:}\" > \"\$d/\${f%:*}.\$\$\" && mv \"\$d/\${f%:*}.\$\$\" \"\$d/\${f%:*}\" || exit 1; done && " +
        "exec java -jar \"\$d/${binary.fileName}\" stdio"
      val ijentProcessScope = IjentScope(coroutineScope.s.childScope(ijentLabel, dispatcher), coroutineScope)
      val facade = createShellProcessFacade(ijentProcessScope, script)
      var remotePath = mapped
      if (remotePath == null) {
        val folder = facade.stdout.readLine()
        val missing = facade.stdout.readLine()?.split(' ')?.filter { it.isNotEmpty() }?.map { it.substringBefore(':') }
        if (folder == null || missing == null) {
          throw IllegalStateException("$ijentLabel could not be deployed: " + facade.stderr.consumeAsInputStream().readAllBytes().decodeToString().trim())
        }
        remotePath = "$folder/${binary.fileName}"
        for (name in missing) facade.stdin.sendWholeBuffer(ByteBuffer.wrap(Files.readAllBytes(binary.resolveSibling(name))))
      }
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

  /** A line of the script's output, read a byte at a time so nothing after it is taken from the agent; null at the end. */
  private suspend fun EelReceiveChannel.readLine(): String? {
    val line = ByteArrayOutputStream()
    val byte = ByteBuffer.allocate(1)
    while (true) {
      byte.clear()
      if (receive(byte) == ReadResult.EOF) return null
      if (byte.position() == 0) continue
      if (byte.get(0) == '\n'.code.toByte()) return line.toString()
      line.write(byte.get(0).toInt())
    }
  }
}
