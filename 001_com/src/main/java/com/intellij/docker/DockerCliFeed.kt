/*
 * Fetches a JSON feed of Docker CLI toolchains and turns it into download options for the current
 * host OS and architecture. optionsForCurrentHost checks the host and the registry switch,
 * downloads the feed under a size cap, and hands the bytes to parse. parse requires schema version
 * 1 and exactly one enabled default, then builds a descriptor for each enabled toolchain:
 * descriptor picks the single platform entry matching the host, and artifact validates the docker,
 * buildx and compose downloads. An invalid non-default toolchain is logged and dropped, while any
 * failure on the default aborts the whole parse.
 */
package com.intellij.docker

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.io.HttpRequests
import com.intellij.util.text.VersionComparatorUtil
import java.io.IOException
import java.net.URI

internal object DockerCliFeed {
  private val LOG = logger<DockerCliFeed>()
  private val objectMapper = ObjectMapper()

  fun optionsForCurrentHost(indicator: ProgressIndicator?): DockerCliDownloadOptions? {
    // host.first is the OS and host.second the architecture passed to parse; returning null here
    // skips the network entirely.
    val host = DockerCliToolchain.currentHost() ?: return null
    if (!isDockerCliFeedEnabled()) return null

    // The docker.cli.feed.url system property replaces FEED_URL; timeouts are in milliseconds, so
    // 15 s to connect and 60 s to read.
    val json = HttpRequests.request(System.getProperty("docker.cli.feed.url") ?: FEED_URL)
      .connectTimeout(15_000)
      .readTimeout(60_000)
      .productNameAsUserAgent()
      .connect { request ->
        if (request.connection.contentLengthLong > MAX_FEED_SIZE) {
          throw IOException("Docker toolchain feed is too large")
        }
        readLimited(request.inputStream, MAX_FEED_SIZE, indicator, "Docker toolchain feed")
      }
    return parse(json, host.first, host.second)
  }

  /**
   * Validates the feed against schema, host, URL and hash rules.
   * A malformed non-default entry is skipped; a missing or ambiguous default is an error.
   */
  internal fun parse(json: ByteArray, os: DockerCliHostOs, arch: DockerCliHostArch): DockerCliDownloadOptions {
    val root = objectMapper.readTree(json)
    require(root.requiredInt("schemaVersion") == 1) { "Unsupported Docker toolchain feed schema" }
    val toolchains = root.requiredArray("toolchains")
    // Only JSON booleans count, so "enabled": "true" as a string is read as null and the entry is
    // not selected.
    val defaults = toolchains.filter { it.optionalBoolean("enabled") == true && it.optionalBoolean("default") == true }
    require(defaults.size == 1) { "The Docker toolchain feed must contain exactly one enabled default" }
    val defaultToolchain = defaults.single()
    val defaultDescriptor = descriptor(defaultToolchain, os, arch)
                            ?: error("The default Docker toolchain does not support ${os.feedName}/${arch.feedName}")
    val descriptors = buildList {
      add(defaultDescriptor)
      toolchains.asSequence()
        .filterNot { it === defaultToolchain }
        .filter { it.optionalBoolean("enabled") == true }
        .mapNotNullTo(this) { toolchain ->
          try {
            descriptor(toolchain, os, arch)
          }
          catch (t: Exception) {
            // Control-flow exceptions such as cancellation must propagate rather than be logged as
            // a bad entry.
            rethrowControlFlowException(t)
            LOG.warn("Ignoring an invalid Docker toolchain", t)
            null
          }
        }
    }
    // The check covers the default too, so any two valid entries sharing an ID reject the whole
    // feed.
    require(descriptors.map { it.toolchainId }.distinct().size == descriptors.size) { "Duplicate Docker toolchain IDs" }
    val byVersion = Comparator<DockerCliDownloadDescriptor> { first, second ->
      VersionComparatorUtil.compare(first.dockerVersion, second.dockerVersion)
    }
    // Newest first, e.g. 27.3.1 before 26.1.0; the default need not be the first entry.
    return DockerCliDownloadOptions(
      versions = descriptors.sortedWith(byVersion.reversed()),
      defaultVersion = defaultDescriptor,
    )
  }

  private fun descriptor(toolchain: JsonNode, os: DockerCliHostOs, arch: DockerCliHostArch): DockerCliDownloadDescriptor? {
    val id = toolchain.requiredText("id")
    require(DOCKER_CLI_TOOLCHAIN_ID_PATTERN.matches(id)) { "Unsafe Docker toolchain ID" }
    val dockerVersion = toolchain.requiredText("dockerVersion")
    // Accepts "27.3.1", rejects "0.1.0", "27.3" and "v27.3.1".
    require(dockerVersion.matches(Regex("[1-9][0-9]*\\.[0-9]+\\.[0-9]+"))) { "Invalid Docker CLI version" }
    // A toolchain without a platform for this host yields null; more than one matching platform is an error.
    val platform = toolchain.requiredArray("platforms").filter {
      it.optionalText("os") == os.feedName && it.optionalText("arch") == arch.feedName
    }.let { matches ->
      if (matches.isEmpty()) return null
      require(matches.size == 1) { "Duplicate Docker toolchain platforms" }
      matches.single()
    }

    val docker = artifact(platform, "docker", os, archive = true)
    val buildx = artifact(platform, "buildx", os, archive = false)
    val compose = artifact(platform, "compose", os, archive = false)
    return DockerCliDownloadDescriptor(
      toolchainId = id,
      dockerVersion = dockerVersion,
      buildxVersion = toolchain.requiredText("buildxVersion"),
      composeVersion = toolchain.requiredText("composeVersion"),
      os = os,
      arch = arch,
      dockerUrl = docker.url,
      dockerSha256 = docker.sha256,
      dockerExecutableName = docker.executableName,
      dockerArchiveBinary = checkNotNull(docker.archiveEntry),
      buildxUrl = buildx.url,
      buildxSha256 = buildx.sha256,
      buildxExecutableName = buildx.executableName,
      composeUrl = compose.url,
      composeSha256 = compose.sha256,
      composeExecutableName = compose.executableName,
    )
  }

  private fun artifact(platform: JsonNode, name: String, os: DockerCliHostOs, archive: Boolean): Artifact {
    val node = platform.requiredObject(name)
    val url = node.requiredText("url")
    val uri = URI(url)
    // Only plain HTTPS links to the listed hosts pass; credentials, query strings and fragments
    // are rejected.
    require(uri.scheme == "https" && uri.userInfo == null && uri.host in ALLOWED_ARTIFACT_HOSTS &&
            uri.rawQuery == null && uri.rawFragment == null) { "Unapproved $name artifact URL" }
    val fileName = uri.rawPath.substringAfterLast('/')
    // The last path segment must be alphanumeric runs joined by single '.', '_' or '-', so
    // "docker-27.3.1.tgz" passes while "", ".hidden" and "a..b" fail.
    require(fileName.matches(Regex("[A-Za-z0-9]+(?:[._-][A-Za-z0-9]+)*"))) { "Unsafe $name artifact file name" }
    val sha256 = node.requiredText("sha256")
    require(sha256.matches(Regex("[0-9a-f]{64}"))) { "Invalid $name SHA-256" }
    val suffix = if (os == DockerCliHostOs.WINDOWS) ".exe" else ""
    val expectedExecutable = when (name) {
      "docker" -> "docker$suffix"
      "buildx" -> "docker-buildx$suffix"
      "compose" -> "docker-compose$suffix"
      else -> error("Unknown Docker component")
    }
    val executableName = node.requiredText("executableName")
    require(executableName == expectedExecutable) { "Unexpected $name executable name" }
    // Any present value, not only a string, is turned into text here, so a non-archive artifact
    // fails whenever the key exists.
    val archiveEntry = node.path("archiveEntry").takeIf { !it.isMissingNode }?.asText()
    // Only an archived artifact carries an entry path, and it must point at the expected executable.
    require(if (archive) archiveEntry == "docker/$expectedExecutable" else archiveEntry == null) { "Invalid $name archive metadata" }
    return Artifact(url, sha256, executableName, archiveEntry)
  }

  /**
   * Holds one artifact's values after they pass the checks in artifact.
   */
  private data class Artifact(val url: String, val sha256: String, val executableName: String, val archiveEntry: String?)
}
