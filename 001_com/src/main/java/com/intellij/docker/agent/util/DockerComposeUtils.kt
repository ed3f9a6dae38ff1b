package com.intellij.docker.agent.util

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

private val composeYamlMapper: YAMLMapper by lazy {
  YAMLMapper().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER).apply {
    registerKotlinModule()
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}

/** The compose file text of a model, e.g. an override file. */
@ApiStatus.Internal
fun DockerComposeConfiguration.toComposeYaml(): String = composeYamlMapper.writeValueAsString(this)

/**
 * Runs `docker compose` [args] in [workingDir] and gives its output lines; a non-zero exit fails with its errors.
 */
@ApiStatus.Internal
suspend fun DockerCli.compose(args: List<String>, workingDir: String? = null, envs: Map<String, String> = emptyMap()): List<String> {
  val result = execAsyncWithResult(listOf("compose") + args, envs, workDirectory = workingDir).await()
  if (result.exitCode != 0) {
    throw ApiTaskException(result.stdErr.joinToString("\n").ifBlank { "`docker compose ${args.joinToString(" ")}` exited with ${result.exitCode}" })
  }
  return result.stdOut
}

/**
 * The model compose makes of [files] (`docker compose config`): merged in order, variables and relative paths
 * resolved against [workingDir].
 */
@ApiStatus.Internal
suspend fun composeConfig(cli: DockerCli, files: Collection<String>, workingDir: String): DockerComposeConfigurationV2 {
  val output = cli.compose(files.flatMap { listOf("-f", it) } + "config", workingDir)
  return readComposeFile(output.joinToString("\n"))
}

/** A compose file's text as the current format's model (before compose merges and resolves it). */
@ApiStatus.Internal
fun readComposeFile(text: String): DockerComposeConfigurationV2 = composeYamlMapper.readValue(text, DockerComposeConfigurationV2::class.java)

/** The compose service a container was made for, read from the labels compose gives it; null for any other container. */
@ApiStatus.Internal
fun DockerAgentContainer.getComposeData(): DockerComposeData? {
  val labels = containerLabels
  val service = labels["com.docker.compose.service"] ?: return null
  val project = labels["com.docker.compose.project"] ?: return null
  val version = labels["com.docker.compose.version"]?.let(Version::from)?.let(::DockerComposeVersion)
                ?: labels["io.podman.compose.version"]?.let(Version::from)?.let(::PodmanComposeVersion)
                ?: return null
  return DockerComposeData(service, project, labels["com.docker.compose.project.working_dir"].orEmpty(),
                           labels["com.docker.compose.project.config_files"].nullize()?.split(',')?.toSet().orEmpty(), version)
}

/** Values written into a compose file with each `$` doubled, so compose reads them as they are, not as variables. */
@ApiStatus.Internal
fun escapeDollarSigns(values: Array<String>?): Array<String>? = values?.map { it.replace("$", "$$") }?.toTypedArray()

@ApiStatus.Internal
fun escapeDollarSigns(values: Map<String, String>?): Map<String, String>? = values?.mapValues { it.value.replace("$", "$$") }

/**
 * The compose files of [path]: a file is itself; in a folder, the file `docker compose` picks there (the first of
 * [COMPOSE_FILE_NAMES]) with its override file beside it, when present.
 */
@ApiStatus.Internal
fun findDockerComposeConfigurationFiles(path: String): List<Path> {
  val file = Path.of(path)
  if (!Files.isDirectory(file)) return listOf(file)
  val main = COMPOSE_FILE_NAMES.map(file::resolve).firstOrNull(Files::isRegularFile) ?: return emptyList()
  val override = file.resolve(main.fileName.toString().replace(Regex("\\.ya?ml$")) { ".override${it.value}" })
  return listOfNotNull(main, override.takeIf(Files::isRegularFile))
}

/** One path is looked in as [findDockerComposeConfigurationFiles] does; several are the files as given. */
@ApiStatus.Internal
fun findDockerComposeConfigurationFiles(paths: List<String>): List<Path> =
  paths.singleOrNull()?.let(::findDockerComposeConfigurationFiles) ?: paths.map { Path.of(it) }

private val COMPOSE_FILE_NAMES = listOf("compose.yaml", "compose.yml", "docker-compose.yaml", "docker-compose.yml")
