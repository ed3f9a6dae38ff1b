/*
 * Caches the OpenSSH client configuration parsed from the user's config file and, on Unix, the
 * system-wide file. It hands the configuration out only while the ssh.use.openssh.config registry
 * flag is on. The config getter reparses under a lock when nothing has been loaded yet or the last
 * load is more than ten seconds old. Files that fail with IOException are logged at debug level
 * and left out.
 */
package com.intellij.ssh.config

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.registry.Registry
import com.intellij.ssh.Ssh
import com.intellij.util.SmartList
import java.io.IOException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

@Service
@Deprecated("Replaced with SshConnectionConfigService")
class OpenSSHConfigService {
  private var loadedConfig: OpenSSHClientConfig? = null
  private var lastTimeLoadedNanos: Long? = null
  private var lock: Any = Any()

  val config: OpenSSHClientConfig? get() {
    return if (Registry.`is`("ssh.use.openssh.config")) synchronized(lock) {
      val loadedConfig = this.loadedConfig
      if (isReloadRequired()) {
        val newValue = loadConfig()
        this.loadedConfig = newValue
        this.lastTimeLoadedNanos = System.nanoTime()
        return this.loadedConfig
      }
      return loadedConfig
    } else null
  }

  private fun isReloadRequired(): Boolean {
    // A null timestamp means nothing has been loaded yet, so the first read always parses.
    val lastTimeLoadedNanos = this.lastTimeLoadedNanos ?: return true
    // For example, after a load at T, a read at T plus 11 seconds reloads, while one at T plus 5
    // seconds reuses the cache.
    return System.nanoTime() - lastTimeLoadedNanos > CACHE_PERIOD_NANOS
  }

  private fun getUnixSystemConfigPath(): Path = Paths.get("/etc/ssh/ssh_config")

  private fun getUserConfigPath(): Path = Ssh.getHomeSshDirectory().resolve("config")

  private fun loadConfig(): OpenSSHClientConfig {
    val paths = mutableListOf<Path>()
    // The user file goes first, so its values win over the system file in HostConfig lookups.
    paths.add(getUserConfigPath())
    if (SystemInfo.isUnix) {
      paths.add(getUnixSystemConfigPath())
    }
    val list: MutableList<OpenSSHConfig> = if (paths.size == 1) {
      tryParse(paths.first())?.let { SmartList<OpenSSHConfig>(it) } ?: SmartList()
    } else {
      paths.mapNotNull(::tryParse).toMutableList()
    }
    return OpenSSHClientConfig(list)
  }

  private fun tryParse(path: Path): OpenSSHConfig? {
    return try {
      OpenSSHConfig.parseFile(path.toString())
    } catch (e: IOException) {
      LOG.debug("Failed to parse OpenSSH configuration file: $path", e)
      null
    }
  }

  companion object {
    private val LOG: Logger = Logger.getInstance(OpenSSHConfigService::class.java)
    private val CACHE_PERIOD_NANOS = TimeUnit.SECONDS.toNanos(10)
    @JvmStatic
    fun getInstance(): OpenSSHConfigService = service()
  }

}
