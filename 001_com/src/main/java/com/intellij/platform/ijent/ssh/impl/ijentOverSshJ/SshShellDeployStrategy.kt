/*
 * Deploys IJent by running its bootstrap script in an SSH exec channel, building on the
 * shell-bootstrap base strategy. createShellProcessFacade opens the channel, records the IJent
 * scope in the shared reference, subscribes to disconnects and wraps the channel as a process
 * facade. isExpectedProcessExit later reads that reference, which stays null until a channel has
 * opened.
 */
package com.intellij.platform.ijent.ssh.impl.ijentOverSshJ

import com.intellij.codeWithMe.ClientId
import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.ijent.IjentExecFileProvider
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.spi.IjentDeployingOverShellProcessStrategy
import com.intellij.platform.ijent.spi.IjentSessionProcessMediator
import com.intellij.ssh.ExecChannelConfig
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SshConnectionService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference

internal class SshShellDeployStrategy(
  coroutineScope: ParentOfIjentScopes,
  dispatcher: CoroutineDispatcher,
  ijentLabel: String,
  private val ijentProcessScopeRef: AtomicReference<IjentScope>,
  private val sessionConfig: SessionConfig,
) : IjentDeployingOverShellProcessStrategy.WithShellBootstrap(coroutineScope, dispatcher, ijentLabel) {
  /**
   * Looked up once at construction; if the service is missing, the error carries the classloader
   * and client id to help diagnosis.
   */
  override val ijentExecFileProvider: IjentExecFileProvider =
    ApplicationManager.getApplication().getService(IjentExecFileProvider::class.java)
    ?: throw RuntimeException("Cannot find service ${IjentExecFileProvider::class.java.name} " +
                              "(classloader=${IjentExecFileProvider::class.java.classLoader}, client=${ClientId.currentOrNull})")

  /**
   * No local path is translated; every call returns null.
   */
  override suspend fun mapPath(path: Path): String? = null

  override suspend fun createShellProcessFacade(
    ijentProcessScope: IjentScope,
    script: String,
  ): IjentSessionProcessMediator.ProcessFacade {
    val channel = try {
      // The exec call blocks, so it runs on the IO dispatcher.
      withContext(Dispatchers.IO) {
        SshConnectionService.instance.exec(sessionConfig, ExecChannelConfig(script, false, false))
      }
    }
    catch (err: Exception) {
      // Control-flow exceptions such as cancellation are rethrown first and skip the mapping
      // below.
      rethrowControlFlowException(err)
      // Errors the mapper does not recognise propagate unchanged; SSH and I/O errors first destroy
      // the scope with the mapped cause.
      val unavailable = sshFailureToUnavailableException(err) ?: throw err
      ijentProcessScope.destroy(unavailable)
      throw unavailable
    }
    // Set only after the channel has opened, so a failed exec leaves the reference untouched.
    ijentProcessScopeRef.set(ijentProcessScope)

    subscribeToSshDisconnects(ijentProcessScope)

    return SshChannelProcessFacade(ijentProcessScope, channel)
  }

  override suspend fun isExpectedProcessExit(exitCode: Int): Boolean {
    if (exitCode == 0) return true
    // A non-zero exit is expected once the IJent process scope has been cancelled.
    return ijentProcessScopeRef.get()?.s?.coroutineContext?.job?.isCancelled == true
  }
}
