// Stand-in for the IDE host's password safe: passwords kept in memory for the run.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.CredentialStore
import java.util.concurrent.ConcurrentHashMap

abstract class PasswordSafe : CredentialStore {
  companion object {
    @JvmStatic val instance: PasswordSafe = object : PasswordSafe() {
      private val passwords = ConcurrentHashMap<CredentialAttributes, String>()

      override fun getPassword(attributes: CredentialAttributes): String? = passwords[attributes]

      override fun setPassword(attributes: CredentialAttributes, password: String?) {
        if (password == null) passwords.remove(attributes) else passwords[attributes] = password
      }
    }
  }
}
