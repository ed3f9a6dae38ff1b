package com.intellij.docker.agent.impl

import com.github.dockerjava.api.exception.DockerException
import com.github.dockerjava.core.RemoteApiVersion
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.util.Platform
import com.intellij.docker.agent.util.execOnIO
import com.intellij.util.causeChain
import java.io.IOException
import java.io.UncheckedIOException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun DockerAgentImpl.connectSuspending(config: DockerAgentConfig, authProviderCreator: DockerAuthProvider.Creator) {
  // Negotiation client: built with a baseline API version only to read the daemon's reported apiVersion.
  // It is kept in a local val so it can be closed explicitly once negotiation is over.
  var remoteApiVersion = RemoteApiVersion.VERSION_1_24
  var negotiationClient: DockerAgentContext.DockerClientExt? = null
  val handshakeTimedOut = AtomicBoolean(false)
  // Watchdog for a hanging handshake; it sets handshakeTimedOut and is cancelled once negotiation is over.
  var handshakeWatchdog: Job? = null
  try {
    val toConnect = buildClient(config, remoteApiVersion, authProviderCreator)
    negotiationClient = toConnect
    handshakeWatchdog = scheduleHandshakeWatchdog(toConnect, handshakeTimedOut)
    val javaClient = toConnect.dockerClient

    val version = try {
      // try to ping first
      execOnIO(javaClient.pingCmd())
      execOnIO(javaClient.versionCmd()).apiVersion
    }
    catch (e: DockerException) {
      // A DockerException without a message can't name a version, so it propagates unchanged;
      // otherwise the daemon's error text may give the minimum API version to use.
      val message = e.message ?: throw e
      DockerAgentImpl.parseMinimumApiVersion(message) ?: throw e
    }

    remoteApiVersion = RemoteApiVersion.parseConfig(version)
    // A daemon at or above the highest version docker-java supports is spoken to at
    // MAX_DOCKER_JAVA_SUPPORTED.
    if (remoteApiVersion.isGreaterOrEqual(DockerAgentImpl.MAX_DOCKER_JAVA_SUPPORTED)) {
      remoteApiVersion = DockerAgentImpl.MAX_DOCKER_JAVA_SUPPORTED
    }
  }
  catch (e: ConnectException) {
    DockerAgentImpl.myLogger.debug(e.message, e)
    throw userFriendlyConnectException(config, e)
  }
  catch (e: UnsatisfiedLinkError) {
    // Only on Windows is this error reported as a connection failure; elsewhere it is rethrown.
    if (Platform.isWindows) {
      DockerAgentImpl.myLogger.debug(e.message, e)
      throw userFriendlyConnectException(config, e)
    }
    throw e
  }
  catch (e: NoClassDefFoundError) {
    if (Platform.isWindows) {
      DockerAgentImpl.myLogger.debug(e.message, e)
      throw userFriendlyConnectException(config, e)
    }
    throw e
  }
  catch (e: CancellationException) {
    // Cancellation is rethrown as is.
    throw e
  }
  catch (e: UncheckedIOException) {
    // Unwrap the IOException cause and rethrow it in a user-friendly form if possible.
    if (handshakeTimedOut.get()) {
      throw userFriendlyConnectException(config, e)
    }
    // The cast holds because UncheckedIOException always wraps a non-null IOException.
    rethrowUserFriendlyIfPossible(e.cause as IOException, config)
    throw e
  }
  catch (e: IOException) {
    // A timed-out handshake is reported as a connection failure instead of an ApiTaskException.
    if (handshakeTimedOut.get()) {
      throw userFriendlyConnectException(config, e)
    }
    throw ApiTaskException(e)
  }
  catch (e: RuntimeException) {
    // Take the first cause in the chain that is not a plain RuntimeException;
    // if it is an IOException, rethrow it in a user-friendly form if possible.
    if (handshakeTimedOut.get()) {
      throw userFriendlyConnectException(config, e)
    }
    // The class check is exact, so any RuntimeException subclass ends the search; if that cause
    // isn't an IOException, e is rethrown as is.
    val nestedIoException = e.causeChain().firstOrNull { it::class.java != RuntimeException::class.java } as? IOException
    if (nestedIoException != null) {
      rethrowUserFriendlyIfPossible(nestedIoException, config)
    }
    throw e
  }
  finally {
    handshakeWatchdog?.cancel()
    // Close the negotiation client on Dispatchers.IO, even if the caller is being cancelled.
    negotiationClient?.let { client ->
      withContext(NonCancellable + Dispatchers.IO) {
        client.dockerClient.close()
      }
    }
  }

  // The working client is rebuilt with the negotiated version; being outside the try, its failures
  // skip the translation above.
  val client = buildClient(config, remoteApiVersion, authProviderCreator)
  try {
    execOnIO(client.dockerClient.pingCmd())
  }
  catch (e: Throwable) {
    withContext(NonCancellable + Dispatchers.IO) {
      client.dockerClient.close()
    }
    throw e
  }

  // State is set only after the ping succeeds, so a failed connect leaves myClient and
  // myIsConnected untouched.
  myClient = client
  myIsConnected = true
  ensureEventsAttached()
}
