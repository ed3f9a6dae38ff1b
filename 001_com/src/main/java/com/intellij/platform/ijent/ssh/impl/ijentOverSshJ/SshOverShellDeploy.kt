/*
 * Builds an IJent deploying strategy that runs over an SSH shell, and supplies two helpers that
 * the strategy uses. createIjentOverSshStrategy captures the caller's dispatcher and creates one
 * AtomicReference that it shares with SshShellDeployStrategy. It exposes only createIjentSession,
 * through an anonymous wrapper. sshFailureToUnavailableException turns SSH and I/O errors into
 * conclusive unavailability errors, and subscribeToSshDisconnects tears down the IJent scope when
 * the application drops its SSH connections.
 */
package com.intellij.platform.ijent.ssh.impl.ijentOverSshJ

import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.currentCoroutineDispatcher
import com.intellij.platform.ijent.spi.IjentDeployingStrategy
import com.intellij.platform.ijent.spi.IjentSessionProvider
import com.intellij.platform.ijent.ssh.SshAuthenticationFailed
import com.intellij.platform.ijent.ssh.SshConnectionFailed
import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.SshException
import org.jetbrains.annotations.ApiStatus
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

private const val EXIT_STATUS_POLL_DELAY_MS = 500

/**
 * Creates a strategy that deploys IJent through a shell started over the SSH session described by [sessionConfig].
 */
@ApiStatus.Internal
suspend fun createIjentOverSshStrategy(
  scope: ParentOfIjentScopes,
  ijentLabel: String,
  sessionConfig: SessionConfig,
): IjentDeployingStrategy {
  // Read in the calling coroutine so the strategy uses the dispatcher the caller is running on.
  val dispatcher = currentCoroutineDispatcher()
  // Starts empty; the strategy fills it once a shell channel opens and reads it later to judge
  // process exits.
  val ijentProcessScopeRef = AtomicReference<IjentScope>()
  val strategy = SshShellDeployStrategy(
    coroutineScope = scope,
    dispatcher = dispatcher,
    ijentLabel = ijentLabel,
    ijentProcessScopeRef = ijentProcessScopeRef,
    sessionConfig = sessionConfig,
  )
  return object : IjentDeployingStrategy {
    override suspend fun createIjentSession(provider: IjentSessionProvider) = strategy.createIjentSession(provider)
  }
}

/**
 * Maps failures of the SSH layer to [EelUnavailableException.Conclusive], or returns null for any other exception.
 */
internal fun sshFailureToUnavailableException(error: Exception): EelUnavailableException.Conclusive? {
  // Kotlin takes the first matching branch, so the authentication case is checked before the
  // general SSH and I/O case; an IOException with a null message becomes SshConnectionFailed("SSH
  // connection failed").
  return when (error) {
    is EelUnavailableException.Conclusive -> error
    is AuthFailSshTransportException -> SshAuthenticationFailed(error.message ?: "SSH authentication failed", error)
    is SshException, is IOException -> SshConnectionFailed(error.message ?: "SSH connection failed", error)
    else -> null
  }
}

/**
 * Destroys the IJent scope when the application disconnects its SSH connections.
 */
internal fun subscribeToSshDisconnects(ijentProcessScope: IjentScope) {
  // Without an application there is no message bus, so nothing is subscribed.
  val application = ApplicationManager.getApplication() ?: return
  try {
    // The bus connection is bound to the scope's s, which ties the subscription to that scope.
    application.messageBus.connect(ijentProcessScope.s).subscribe(
      SshConnectionService.TOPIC,
      object : SshConnectionService.Listener {
        override fun sessionOrChannelRequested(userName: String, host: String, port: Int) {
        }

        override fun connectionsDisconnecting() {
          // Marked as an intended exit rather than a failure.
          ijentProcessScope.destroy(EelUnavailableException.IntendedExit(
            "The application disconnected the SSH connections",
            null,
          ))
        }
      })
  }
  catch (err: Throwable) {
    // A failed subscription is only logged, and deployment goes on without disconnect handling.
    IjentLogger.LIFETIME_LOG.warn("Failed to subscribe to the SSH disconnect notifications", err)
  }
}
