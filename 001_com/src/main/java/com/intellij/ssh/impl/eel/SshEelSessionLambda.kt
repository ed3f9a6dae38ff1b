package com.intellij.ssh.impl.eel

import com.intellij.platform.eel.EelApi
import com.intellij.ssh.SessionConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that creates an [EelApi] for the given session configuration
 * through [SshEelApiFactory.Default].
 */
internal class SshEelSessionLambda(
  private val sessionConfig: SessionConfig,
  private val addToPool: Boolean,
  private val overrideCache: Boolean,
) {
  suspend operator fun invoke(scope: CoroutineScope): EelApi? {
    // Resolves to the companion Default, so it throws when no single backend is registered;
    // osFamily stays null.
    return SshEelApiFactory.create(sessionConfig, addToPool, overrideCache)
  }
}
