// Stand-in for the IDE host's password safe: passwords kept in memory for the run.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.CredentialStore
import com.intellij.credentialStore.Credentials
import java.util.concurrent.ConcurrentHashMap

abstract class PasswordSafe : CredentialStore {
  abstract fun get(attributes: CredentialAttributes): Credentials?

  /** Stores [credentials], or removes the stored ones when they are null. */
  abstract fun set(attributes: CredentialAttributes, credentials: Credentials?, memoryOnly: Boolean)

  fun set(attributes: CredentialAttributes, credentials: Credentials?) = set(attributes, credentials, attributes.isPasswordMemoryOnly)

  abstract fun isPasswordStoredOnlyInMemory(attributes: CredentialAttributes, credentials: Credentials): Boolean

  override fun getPassword(attributes: CredentialAttributes): String? = get(attributes)?.getPasswordAsString()

  override fun setPassword(attributes: CredentialAttributes, password: String?) =
    set(attributes, password?.let { Credentials(null, it) })

  companion object {
    @JvmStatic val instance: PasswordSafe = object : PasswordSafe() {
      private val credentials = ConcurrentHashMap<CredentialAttributes, Credentials>()
      private val memoryOnly = ConcurrentHashMap.newKeySet<CredentialAttributes>()

      override fun get(attributes: CredentialAttributes): Credentials? = credentials[attributes]

      override fun set(attributes: CredentialAttributes, credentials: Credentials?, memoryOnly: Boolean) {
        if (credentials == null) this.credentials.remove(attributes) else this.credentials[attributes] = credentials
        if (memoryOnly && credentials != null) this.memoryOnly += attributes else this.memoryOnly -= attributes
      }

      override fun isPasswordStoredOnlyInMemory(attributes: CredentialAttributes, credentials: Credentials): Boolean = attributes in memoryOnly
    }
  }
}
