package com.intellij.docker.agent.cli.compose

import com.intellij.docker.agent.util.DockerComposeLocalPtyOptions
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * A `docker compose` command line: the files and the project, then the subcommand with its options. [buildArgs] gives
 * what follows the compose program (`docker compose` or the standalone `docker-compose`); [environment] is what the
 * program runs with.
 */
@ApiStatus.Internal
abstract class AbstractDockerComposeCmdCliBuilder<T : AbstractDockerComposeCmdCliBuilder<T>>(private val subcommand: String) {
  @Suppress("UNCHECKED_CAST")
  protected val self: T get() = this as T

  private var files: List<Path> = emptyList()
  private var projectName: String? = null
  private var subcommandOptions: List<String> = emptyList()
  var environment: Map<String, String> = emptyMap()
    private set

  fun withFiles(files: Collection<Path>): T = self.also { this.files = files.toList() }

  fun withProjectName(projectName: String?): T = self.also { this.projectName = projectName }

  fun withEnvironment(environment: Map<String, String>?): T = self.also { this.environment = environment.orEmpty() }

  /** Options of the subcommand as the user wrote them, put before the ones this builder makes. */
  fun withSubcommandOptions(options: List<String>?): T = self.also { subcommandOptions = options.orEmpty() }

  protected abstract fun subcommandArgs(): List<String>

  fun buildArgs(): List<String> =
    files.flatMap { listOf("-f", it.toString()) } + listOfNotNull(projectName).flatMap { listOf("-p", it) } +
    subcommand + subcommandOptions + subcommandArgs()

  protected companion object {
    /** `-T` where no terminal is wanted. */
    fun noTty(ptyOptions: DockerComposeLocalPtyOptions?): List<String> = if (ptyOptions?.consoleMode == true) emptyList() else listOf("-T")
  }
}
