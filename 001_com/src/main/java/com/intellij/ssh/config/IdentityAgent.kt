/*
 * Describes an SSH identity agent setting as a type plus an argument. The secondary constructor
 * derives both from a config string.
 */
package com.intellij.ssh.config

data class IdentityAgent(
  val type: Type,
  val argument: String
) {

  /**
   * The parse runs twice, once for each component, and both calls give the same result.
   */
  constructor(command: String) : this(parseCommandAndResolveType(command).first, parseCommandAndResolveType(command).second)

  enum class Type {
    NONE,
    PATH,
    ENVIRONMENT_VARIABLE
  }

  companion object {
    @JvmStatic
    private fun parseCommandAndResolveType(command: String): Pair<Type, String> = when {
      command.startsWith("$") -> Type.ENVIRONMENT_VARIABLE to command.removePrefix("$")
      command.lowercase() == "none" -> Type.NONE to ""
      command == "SSH_AUTH_SOCK" -> Type.ENVIRONMENT_VARIABLE to command
      else -> Type.PATH to command
    }
  }
}
