// Stand-in for the IDE host's credential store API: attributes name a stored password.
package com.intellij.credentialStore

data class CredentialAttributes(val serviceName: String)

interface CredentialStore {
  fun getPassword(attributes: CredentialAttributes): String?

  /** Stores [password], or removes the stored one when it is null. */
  fun setPassword(attributes: CredentialAttributes, password: String?)
}

fun generateServiceName(subsystem: String, key: String): String = "IntelliJ Platform $subsystem — $key"
