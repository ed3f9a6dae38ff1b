// Stand-in for the IDE host's credential store API: attributes name a stored password.
@file:JvmName("CredentialAttributesKt")
package com.intellij.credentialStore

/** Names a stored password by its service name; the user name and the memory-only flag don't name it. */
data class CredentialAttributes(val serviceName: String, val userName: String? = null, val isPasswordMemoryOnly: Boolean = false) {
  override fun equals(other: Any?): Boolean = other is CredentialAttributes && other.serviceName == serviceName

  override fun hashCode(): Int = serviceName.hashCode()
}

interface CredentialStore {
  fun getPassword(attributes: CredentialAttributes): String?

  /** Stores [password], or removes the stored one when it is null. */
  fun setPassword(attributes: CredentialAttributes, password: String?)
}

fun generateServiceName(subsystem: String, key: String): String = "IntelliJ Platform $subsystem — $key"
