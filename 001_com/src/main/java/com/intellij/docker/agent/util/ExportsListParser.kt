package com.intellij.docker.agent.util

import com.intellij.docker.agent.DockerConnectionInfo
import org.slf4j.LoggerFactory
import java.util.Scanner

object ExportsListParser {
  /**
   * Parse docker-machine output which looks like follows:
   *
   * ```
   * unset DOCKER_TLS_VERIFY
   * unset DOCKER_HOST
   * unset DOCKER_CERT_PATH
   * unset DOCKER_MACHINE_NAME
   * export DOCKER_TLS_VERIFY="1"
   * export DOCKER_HOST="tcp://203.0.113.10:2376"
   * export DOCKER_CERT_PATH="/Users/XXX/.docker/machine/machines/default"
   * export DOCKER_MACHINE_NAME="default"
   * # Run this command to configure your shell:
   * # eval $(docker-machine env)
   * ```
   */
  @JvmName("parseShellStyleExportsList")
  fun parseShellStyleExportsList(string: String, ignore: Set<String> = setOf()): DockerConnectionInfo {
    // use closes the Scanner even when error throws below.
    return Scanner(string).use { scanner ->
      var tls: Boolean? = null
      var host: String? = null
      var certPath: String? = null

      // A variable exported twice keeps its last value.
      while (scanner.hasNextLine()) {
        val line = scanner.nextLine().trim()
        // Lines that are not exports, such as "unset ..." or "# ..." lines, are skipped.
        val nameValue = parseExport(line) ?: continue
        val (name, value) = nameValue

        when (name) {
          "DOCKER_HOST" -> {
            host = value
          }
          "DOCKER_CERT_PATH" -> {
            certPath = value
          }
          "DOCKER_TLS_VERIFY" -> {
            // Only the exact value "1" enables TLS, so "0" or "true" both give http.
            tls = "1" == value
          }
          else -> {
            if (name !in ignore) {
              LOG.debug("export for docker CLI returned unknown environment variable: $name=$value")
            }
          }
        }
      }

      // Parse Docker Host status
      val (protocol, address) = splitToProtocolAndHost(
        host ?: error("DOCKER_HOST is not specified")
      )

      val dockerProtocol: String?
      var dockerHost: String = address

      // Without a "://" prefix the protocol is null, and the host is treated as a tcp socket. A
      // unix socket uses no TLS, so the cert path is dropped.
      if (protocol == "unix") {
        // unix file socket
        dockerProtocol = UNIX_FILE_SOCKET_PROTOCOL
        certPath = null
      }
      else {
        // parse TLS verification parameter and construct protocol for tcp sockets
        dockerProtocol = if (tls != null) {
          // we track DOCKER_TLS_VERIFY if docker-machine explicitly set it
          if (tls) "https" else "http"
        }
        else {
          // DOCKER_TLS_VERIFY is not set
          if (certPath == null) {
            LOG.info("Both DOCKER_TLS_VERIFY and DOCKER_CERT_PATH are not specified, TLS verification disabled")
            "http"
          }
          else {
            LOG.info("DOCKER_TLS_VERIFY is not specified, TLS verification enabled")
            "https"
          }
        }
      }

      DockerConnectionInfo("$dockerProtocol$PROTOCOL_QUALIFIER$dockerHost", certPath)
    }
  }

  /**
   * Case-sensitive: only lowercase "export" or uppercase "SET". The key stops at the first '=',
   * and the value keeps any later '=' characters.
   */
  private val EXPORT_ENV_PATTERN: Regex = (
    "^" + // Start of string
    """\s*""" +
      "((export)|(SET))" +
      """\s+""" + // "export " or "SET "
      "(?<groupKey>[^=]+)" +
      "=" +
      "(?<groupValue>.*)" +
    "$"  // End of string
  ).toRegex()
  private val LOG = LoggerFactory.getLogger(ExportsListParser::class.java)
  private const val PROTOCOL_QUALIFIER = "://"
  private const val UNIX_FILE_SOCKET_PROTOCOL = "unix"

  private fun parseExport(line: String): Pair<String, String>? {
    val result = EXPORT_ENV_PATTERN.matchEntire(line) ?: return null
    val key = result.groups["groupKey"] ?: return null
    val value = result.groups["groupValue"] ?: return null
    return Pair(key.value, unquote(value.value))
  }

  private fun splitToProtocolAndHost(dockerHost: String): Pair<String?, String> {
    // With no "://", the empty missingDelimiterValue marks the protocol as absent.
    val protocol = dockerHost.substringBefore(PROTOCOL_QUALIFIER, missingDelimiterValue = "")
    if (protocol.isEmpty()) {
      LOG.info("DOCKER_HOST is expected to contain protocol prefix but has nothing: $dockerHost")
      return Pair(null, dockerHost)
    }
    val host = dockerHost.substringAfter(PROTOCOL_QUALIFIER, missingDelimiterValue = dockerHost)
    return Pair(protocol, host)
  }
}
