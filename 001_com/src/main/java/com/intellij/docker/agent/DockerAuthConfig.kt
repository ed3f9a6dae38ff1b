/*
 * Holds Docker registry credentials as an immutable value, with an optional identity token that
 * only the five-argument constructor sets. It hand-writes data-class behaviour: destructuring
 * covers the four primary fields, while copy, equals and hashCode also carry the token.
 */
package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerAuthConfig(val username: String?,
                       val password: String?,
                       val email: String?,
                       val serverAddress: String?) {

  /**
   * Stays null when the four-argument primary constructor is used.
   */
  var identityToken: String? = null
    private set

  constructor(username: String?,
              password: String?,
              email: String?,
              serverAddress: String?,
              identityToken: String?) : this(username, password, email, serverAddress) {
    this.identityToken = identityToken
  }

  /**
   * Destructuring ends at serverAddress, so the token cannot be unpacked positionally.
   */
  operator fun component1(): String? = username

  operator fun component2(): String? = password

  operator fun component3(): String? = email

  operator fun component4(): String? = serverAddress

  // The identity token is carried over to the copy
  fun copy(username: String? = this.username,
           password: String? = this.password,
           email: String? = this.email,
           serverAddress: String? = this.serverAddress): DockerAuthConfig {
    return DockerAuthConfig(username, password, email, serverAddress, identityToken)
  }

  /**
   * Two configs differing only in identity token compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DockerAuthConfig) return false
    return username == other.username &&
           password == other.password &&
           email == other.email &&
           serverAddress == other.serverAddress &&
           identityToken == other.identityToken
  }

  override fun hashCode(): Int {
    // Folds fields in the same order as equals with multiplier 31, counting null as 0, so equal
    // configs hash equally.
    var result = username?.hashCode() ?: 0
    result = 31 * result + (password?.hashCode() ?: 0)
    result = 31 * result + (email?.hashCode() ?: 0)
    result = 31 * result + (serverAddress?.hashCode() ?: 0)
    result = 31 * result + (identityToken?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    // Prints "<redacted>" when a password is set and null otherwise, and omits the identity token.
    return "DockerAuthConfig(username=$username, password=${if (password != null) "<redacted>" else null}, email=$email, serverAddress=$serverAddress)"
  }
}
