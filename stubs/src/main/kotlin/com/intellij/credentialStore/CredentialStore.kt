// Stand-in for the IDE host's credential store API: attributes name a stored password.
@file:JvmName("CredentialAttributesKt")
package com.intellij.credentialStore

data class CredentialAttributes(val serviceName: String) {
  /** The host stand-in keeps every password in memory; the user name and the memory-only flag don't name it. */
  constructor(serviceName: String, userName: String?, isPasswordMemoryOnly: Boolean) : this(serviceName)
}

/** A user name and a password, either of which may be missing. */
data class Credentials(val userName: String?, private val password: String?) {
  fun getPasswordAsString(): String? = password
}

interface CredentialStore {
  fun getPassword(attributes: CredentialAttributes): String?

  /** Stores [password], or removes the stored one when it is null. */
  fun setPassword(attributes: CredentialAttributes, password: String?)
}

fun generateServiceName(subsystem: String, key: String): String = "IntelliJ Platform $subsystem — $key"
