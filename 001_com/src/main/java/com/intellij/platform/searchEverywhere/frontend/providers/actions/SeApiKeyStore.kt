package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.credentialStore.CredentialStore
import com.intellij.openapi.diagnostic.Logger
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.platform.searchEverywhere.frontend.SearchEverywhereFrontendBundle
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A personal API key the user keeps in the IDE credential store, remembered in memory once read. A key the API refuses with 401/403
 * is not handed out again until a new one is set. [kind] says which key and messages.
 */
abstract class SeApiKeyStore(
  val kind: SeApiKeyKind,
  private val credentialStore: () -> CredentialStore,
) {
  /**
   * Guards isLoaded and key, so a load cannot overwrite a key that setKey has just written.
   */
  private val mutex = Mutex()

  /**
   * Kept apart from key because null is also a loaded result, meaning no key is stored. This way
   * the store is read only once.
   */
  private var isLoaded: Boolean = false

  private var key: String? = null

  /** The key the API refused with 401/403; it is not handed out until a new key is set. */
  private val rejectedKey = AtomicReference<String?>(null)

  /** Whether the HTTP-429 warning for this kind was already shown. */
  private val isLimitReported = AtomicBoolean(false)

  /** The key the store holds, or `null` when there is none or the API rejected it with 401/403. */
  suspend fun getKey(): String? {
    val current = loadKey() ?: return null
    // rejectedKey is read outside the mutex, so it is atomic. A rejected key stays hidden until
    // setKey clears the mark.
    return current.takeUnless { it == rejectedKey.get() }
  }

  /**
   * The user's own key, read once from the credential store and then remembered in memory. Returns `null` when there is none or when
   * it carries a character an HTTP header does not accept.
   */
  private suspend fun loadKey(): String? = mutex.withLock {
    if (!isLoaded) {
      val stored = withContext(Dispatchers.IO) {
        credentialStore().getPassword(kind.credentialAttributes)
      }
      val trimmed = stored?.trim()?.takeIf { it.isNotEmpty() }
      if (trimmed != null && !isValidApiKey(trimmed)) {
        LOG.warn("The stored ${kind.keyName} of the Search Everywhere ranker has a character that an HTTP header does not accept")
      }
      // An invalid key is dropped but still marked loaded, so the warning above is logged only
      // once.
      key = trimmed?.takeIf(::isValidApiKey)
      isLoaded = true
    }
    key
  }

  /**
   * Saves [newKey] to the credential store and starts using it at once, or removes it when it is blank. Throws when it carries a
   * character an HTTP header does not accept.
   */
  suspend fun setKey(newKey: String) {
    mutex.withLock {
      // Blank input passes null to setPassword, which removes the stored key.
      val key = newKey.trim().takeIf { it.isNotEmpty() }
      if (key != null && !isValidApiKey(key)) {
        throw IllegalArgumentException("The ${kind.keyName} has a character that an HTTP header does not accept")
      }
      withContext(Dispatchers.IO) {
        credentialStore().setPassword(kind.credentialAttributes, key)
      }
      this.key = key
      isLoaded = true
      // Cleared even when the same key is entered again, so a refused key can be retried.
      rejectedKey.set(null)
    }
  }

  /**
   * Warns the user once when the API refuses [refusedKey] with 401/403, and once when it reports the rate limit (429).
   */
  fun refused(refusedKey: String, statusCode: Int) {
    val bundle = SearchEverywhereFrontendBundle.bundle
    when (statusCode) {
      // Compares against the previous mark. Repeated refusals of one key notify once, while a
      // different refused key notifies again.
      HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> if (rejectedKey.getAndSet(refusedKey) != refusedKey) {
        notifyUser(bundle.getMessage(kind.rejectedTitleKey), bundle.getMessage(kind.rejectedContentKey))
      }
      // 429 Too Many Requests
      429 -> if (isLimitReported.compareAndSet(false, true)) {
        notifyUser(bundle.getMessage(kind.limitTitleKey), bundle.getMessage(kind.limitContentKey))
      }
    }
  }

  private fun notifyUser(title: String, content: String) {
    NotificationGroupManager.getInstance().getNotificationGroup("Search Everywhere Actions Ranker")
      .createNotification(title, content, NotificationType.WARNING)
      .notify(null)
  }
}

private val LOG: Logger = Logger.getInstance(SeApiKeyStore::class.java)
