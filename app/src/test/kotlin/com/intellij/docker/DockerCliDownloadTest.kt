/*
 * Builds a local mirror that holds a gzipped tar with a docker script plus plain buildx and
 * compose scripts, and writes a feed JSON that names them with their SHA-256 values. System
 * properties point the feed URL and the download mirror at these files. The test first expects the
 * feed to be off until it is enabled, then expects an install with a wrong checksum to fail and
 * leave no executable behind. Finally it installs, marks the toolchain active and checks where
 * docker and compose are found. The properties are cleared after each test.
 */
package com.intellij.docker

import com.intellij.host.Launcher
import com.intellij.openapi.progress.ProgressIndicator
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.HexFormat
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The managed Docker CLI: the feed's toolchain for this machine downloaded (from a local folder), checked, installed and found. */
@Timeout(60)
class DockerCliDownloadTest {
  /**
   * Every property the test sets, cleared in clear so that none of them leaks into later tests in
   * the same JVM.
   */
  private val properties = listOf("docker.cli.feed.enabled", "docker.cli.feed.url", "host.download.mirror")

  @AfterEach
  fun clear() {
    properties.forEach(System::clearProperty)
  }

  /**
   * Hashes the whole file and gives lowercase hex, 64 characters for SHA-256.
   */
  private fun sha256(file: Path): String = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)))

  /**
   * A shell script that prints the given text; the version-like texts make the installed files
   * answer like the real tools.
   */
  private fun script(text: String): ByteArray = "#!/bin/sh\necho '$text'\n".toByteArray()

  @Test
  fun `a wrong checksum is refused, and the feed's toolchain is downloaded, verified, installed and found beside a missing docker`(@TempDir dir: Path) {
    // Loads the host application for its side effects; the handle is not kept.
    Launcher.load()
    val (os, arch) = DockerCliToolchain.currentHost()!!
    val mirror = dir.resolve("mirror")
    fun artifact(url: String, content: ByteArray): Path =
      mirror.resolve(url.removePrefix("https://")).also { Files.createDirectories(it.parent); Files.write(it, content) }
    val dockerUrl = "https://download.docker.com/linux/static/stable/docker-27.3.1.tgz"
    // The archive is created empty here and then overwritten with the tar.gz written just below.
    val archive = artifact(dockerUrl, ByteArray(0))
    TarArchiveOutputStream(GzipCompressorOutputStream(Files.newOutputStream(archive))).use { tar ->
      val body = script("Docker version 27.3.1")
      // The entry path matches the feed's archiveEntry, and mode "755" read as octal is 493, which
      // makes the script executable.
      tar.putArchiveEntry(TarArchiveEntry("docker/docker").apply { size = body.size.toLong(); mode = "755".toInt(8) })
      tar.write(body)
      tar.closeArchiveEntry()
    }
    val buildxUrl = "https://github.com/docker/buildx/releases/download/v0.17.1/buildx-v0.17.1"
    val composeUrl = "https://github.com/docker/compose/releases/download/v2.29.7/docker-compose-2.29.7"
    val buildx = artifact(buildxUrl, script("buildx 0.17.1"))
    val compose = artifact(composeUrl, script("Docker Compose version v2.29.7"))
    // Rewrites feed.json with the given docker checksum and returns its path, which the
    // wrong-checksum step reads back.
    fun feed(dockerSha: String) = Files.writeString(dir.resolve("feed.json"), """
      {"schemaVersion": 1, "toolchains": [{"id": "2024.3", "enabled": true, "default": true,
        "dockerVersion": "27.3.1", "buildxVersion": "0.17.1", "composeVersion": "2.29.7",
        "platforms": [{"os": "${os.feedName}", "arch": "${arch.feedName}",
          "docker": {"url": "$dockerUrl", "sha256": "$dockerSha", "executableName": "docker", "archiveEntry": "docker/docker"},
          "buildx": {"url": "$buildxUrl", "sha256": "${sha256(buildx)}", "executableName": "docker-buildx"},
          "compose": {"url": "$composeUrl", "sha256": "${sha256(compose)}", "executableName": "docker-compose"}}]}]}
    """.trimIndent())
    System.setProperty("docker.cli.feed.url", dir.resolve("feed.json").toUri().toString())
    System.setProperty("host.download.mirror", mirror.toString())
    feed(sha256(archive))
    // The URL is already set, but without docker.cli.feed.enabled the call still gives null.
    assertNull(DockerCliFeed.optionsForCurrentHost(null), "the feed is off by default")
    System.setProperty("docker.cli.feed.enabled", "true")

    // Uses 64 zeros as the checksum and parses the feed bytes directly, since
    // optionsForCurrentHost would read the file from the URL.
    val wrong = DockerCliFeed.parse(Files.readAllBytes(feed("0".repeat(64))), os, arch).defaultVersion
    assertTrue(assertThrows(IOException::class.java) { DockerCliInstaller.install(wrong, ProgressIndicator()) }.message!!.contains("SHA-256 mismatch"))
    // A failed checksum must leave no docker that findExecutable can pick up.
    assertNull(DockerCliToolchain.findExecutable())

    // Restores the real archive checksum before installing for real.
    feed(sha256(archive))
    val descriptor = DockerCliFeed.optionsForCurrentHost(null)!!.defaultVersion
    DockerCliInstaller.install(descriptor, ProgressIndicator())
    // The toolchain is installed first and then marked active; findExecutable is asked only after
    // both.
    DockerCliToolchain.markActive(descriptor)
    val docker = DockerCliToolchain.findExecutable()!!
    // Install layout: the toolchain id, then a folder named "<os>-<arch>", then the executable.
    assertTrue(docker.endsWith(Path.of("2024.3", "${os.feedName}-${arch.feedName}", "docker")), docker.toString())
    // Compose is looked up in a cli-plugins folder beside the docker executable.
    assertEquals(docker.resolveSibling("cli-plugins").resolve("docker-compose"), DockerCliToolchain.findComposeExecutable(docker.toString()))
    // A configured path that does not exist gives way to the managed docker.
    assertEquals(docker.toString(), selectLocalDockerPath("/nonexistent/docker", docker))
  }
}
