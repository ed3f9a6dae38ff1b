/*
 * Combines several OpenSSH configuration repositories into a single view of one host. HostConfig
 * answers each query from the first config, in repository order, that has a usable value, so
 * earlier repositories take precedence.
 */
package com.intellij.ssh.config

import java.util.stream.Stream

class OpenSSHClientConfig(private val repositories: List<OpenSSHConfig>): ConfigRepository {
  override fun getConfig(host: String?): HostConfig {
    val list = repositories.mapNotNull { it.getConfig(host) }
    return HostConfig(list)
  }

  class HostConfig(private val configs: List<OpenSSHConfig.MyConfig>) : ConfigRepository.Config {
    override fun getHostname(): String? {
      return configs.map { it.hostname }.firstOrNull { it != null }
    }

    override fun getPort(): Int {
      // Entries equal to UNSPECIFIED_PORT are skipped. For example, ports -1, 2222, 22 yield 2222,
      // while no configs or all -1 yield -1.
      return configs.map { it.port }.firstOrNull { it == null || it != UNSPECIFIED_PORT } ?: UNSPECIFIED_PORT
    }

    override fun getUser(): String? {
      return configs.map { it.user }.firstOrNull { it != null }
    }

    override fun getValue(key: String?): String? {
      return configs.map { it.getValue(key) }.firstOrNull { it != null }
    }

    override fun getValues(key: String?): Array<String>? {
      // Empty arrays count as unset. If nothing is found, an empty array is returned rather than
      // null.
      return configs.map { it.getValues(key) }.firstOrNull { it != null && it.isNotEmpty() } ?: arrayOf()
    }

    fun stream(): Stream<Pair<String, String>> {
      return configs.stream().flatMap { it.stream() }.map { Pair(it[0], it[1]) }
    }

    companion object {
      const val UNSPECIFIED_PORT: Int = -1
    }
  }
}
