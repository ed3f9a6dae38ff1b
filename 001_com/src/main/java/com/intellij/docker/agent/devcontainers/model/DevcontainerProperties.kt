package com.intellij.docker.agent.devcontainers.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import com.fasterxml.jackson.databind.JsonNode
import org.jetbrains.annotations.ApiStatus

/**
 * Value types of devcontainer.json properties.
 */
@ApiStatus.Internal
object DevcontainerProperties {
  /**
   * A lifecycle command (`onCreateCommand`, `postCreateCommand`, ...): a string runs in a shell, an array runs as is, an
   * object holds several named commands of either form.
   */
  data class LifecycleScript(val commands: List<Command>) {
    data class Command(val useShell: Boolean, val command: List<String>) {
      @JsonValue
      fun toJson(): Any = if (useShell) command.joinToString(" ") else command

      companion object {
        fun fromJson(node: JsonNode): Command =
          if (node.isArray) Command(false, node.map { it.asText() }) else Command(true, listOf(node.asText()))
      }
    }

    @JsonValue
    fun toJson(): Map<String, Command> = commands.withIndex().associate { (index, command) -> "$index" to command }

    companion object {
      @JvmStatic
      @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
      fun fromJson(node: JsonNode): LifecycleScript =
        LifecycleScript(if (node.isObject) node.properties().map { Command.fromJson(it.value) } else listOf(Command.fromJson(node)))
    }
  }

  @Suppress("EnumEntryName")
  enum class ShutdownAction { none, stopContainer, stopCompose }

  /** How the remote user's environment is read: through which kind of shell, or not at all. */
  @Suppress("EnumEntryName")
  enum class UserEnvProbe(val shellOptions: String?) {
    none(null), loginShell("-lc"), interactiveShell("-ic"), loginInteractiveShell("-lic")
  }
}
