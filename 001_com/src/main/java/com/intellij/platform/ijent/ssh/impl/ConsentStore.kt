package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.ijent.ssh.SshAgentForwardingConsent
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/**
 * Consent cache. Keys for which the user chose "Allow for session" are remembered; any other key
 * goes through the `ask` callback again. Questions are serialized by a mutex, so concurrent requests
 * for the same key ask at most once when the answer is "Allow for session".
 */
internal class ConsentStore {
  private val mutex = Mutex()
  private val allowedForSession: ConcurrentHashMap.KeySetView<ConsentKey, Boolean> = ConcurrentHashMap.newKeySet()

  suspend fun isAllowed(
    key: ConsentKey,
    ask: suspend () -> SshAgentForwardingConsent,
  ): Boolean {
    // Fast path without the lock. Keys are only ever added, so a hit here stays valid.
    if (allowedForSession.contains(key)) return true
    return mutex.withLock {
      // Re-check under the lock, because another caller may have stored this key while this one
      // waited.
      if (allowedForSession.contains(key)) return@withLock true
      // ask runs while holding the mutex, so at most one question is pending at a time, across all
      // keys.
      when (ask()) {
        SshAgentForwardingConsent.Deny -> false
        SshAgentForwardingConsent.AllowOnce -> true
        SshAgentForwardingConsent.AllowForSession -> {
          allowedForSession.add(key)
          true
        }
      }
    }
  }

}
