/*
 * Base model for a parsed up, run or exec subcommand. It keeps the command name and the flags in
 * the order the parser added them, and accept dispatches to the matching typed Visitor overload.
 */
package com.intellij.docker.compose.cli

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class DockerComposeCliSubCmd(val command: String) {
  interface Visitor<T> {
    fun visit(upCmd: DockerComposeUpCmd): T
    fun visit(runCmd: DockerComposeRunCmd): T
    fun visit(execCmd: DockerComposeExecCmd): T
  }

  /**
   * Each pair is the flag text, such as "-u", and its value, which is null when the flag carried
   * none.
   */
  private val _options: MutableList<Pair<String, String?>> = mutableListOf()

  val options: List<Pair<String, String?>> get() = _options

  fun addOption(name: String, value: String? = null) {
    _options.add(name to value)
  }

  abstract fun <T : Any?> accept(visitor: Visitor<T>): T

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as DockerComposeCliSubCmd

    if (command != other.command) return false
    // The comparison is order-sensitive, so the same flags given in a different order make the
    // commands unequal.
    if (_options != other._options) return false

    return true
  }

  override fun hashCode(): Int {
    var result = command.hashCode()
    result = 31 * result + _options.hashCode()
    return result
  }

  override fun toString(): String {
    return "${this.javaClass.name}(command='$command', options=$options)"
  }
}
