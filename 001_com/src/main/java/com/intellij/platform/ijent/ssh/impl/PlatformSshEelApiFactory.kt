/*
 * Builds an EelApi for an SSH session config by delegating to IjentSshManager, and reports on the
 * lifetime of the instances it returns. create decides whether the session's progress indicator
 * must be bridged into the coroutine context, then hands the same four arguments to createEelApi,
 * which chooses how the descriptor is built. The lifetime checks only understand IjentApi; any
 * other EelApi gets a fixed answer.
 */
package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentProvisioningProgress
import com.intellij.platform.ijent.community.impl.IndicatorIjentProvisioningProgress
import com.intellij.platform.ijent.ssh.IjentSshManager
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.toUhp
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.impl.eel.SshEelApiFactory
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/**
 * Platform implementation of [SshEelApiFactory]. Routes the session's progress indicator through
 * [com.intellij.platform.ijent.IjentProvisioningProgress] and otherwise delegates to [IjentSshManager].
 */
class PlatformSshEelApiFactory : SshEelApiFactory {
  override suspend fun create(
    sessionConfig: SessionConfig,
    addToPool: Boolean,
    overrideCache: Boolean,
    osFamily: EelOsFamily?,
  ): EelApi? {
    val coroutineContext = currentCoroutineContext()
    val existingProgress = coroutineContext[IjentProvisioningProgress.Key]
    val progressIndicator = sessionConfig.progressIndicator
    // Bridge the session's indicator only if no outer IJent flow has already installed a provisioning progress.
    return if (progressIndicator != null && existingProgress == null) {
      withContext(IndicatorIjentProvisioningProgress(progressIndicator, coroutineContext.job)) {
        createEelApi(sessionConfig, addToPool, overrideCache, osFamily)
      }
    }
    else createEelApi(sessionConfig, addToPool, overrideCache, osFamily)
  }

  /**
   * Anything that is not an IjentApi is reported as running, since there is nothing here to query.
   */
  override fun isRunning(eel: EelApi): Boolean = (eel as? IjentApi)?.run { isRunning() } ?: true

  override suspend fun awaitTermination(eel: EelApi): Boolean =
    (eel as? IjentApi)?.run {
      waitUntilExit()
      true
    } ?: false

  private suspend fun createEelApi(
    sessionConfig: SessionConfig,
    addToPool: Boolean,
    overrideCache: Boolean,
    osFamily: EelOsFamily?,
  ): EelApi? {
    val uhp = sessionConfig.toUhp()
    return IjentSshManager.run {
      // A known osFamily lets the descriptor be built before connecting; otherwise the session is
      // opened first and the remote platform supplies the OS family for the descriptor.
      if (osFamily != null) {
        getOrCreate(SshEelDescriptor(osFamily, uhp), sessionConfig, addToPool, overrideCache)
      }
      else {
        val session = getOrCreateSession(uhp, sessionConfig, addToPool, overrideCache)
        val ijentApi = session.getIjentInstance(SshEelDescriptor(session.platform.osFamily, uhp))
        ijentApi
      }
    }
  }
}
