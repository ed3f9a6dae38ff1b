// Stand-in for the IDE host's password safe: passwords kept in the host's configuration folder between runs
// (config/passwords.properties, readable by its owner alone), those marked memory-only in memory for the run.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.CredentialStore
import com.intellij.credentialStore.Credentials
import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

abstract class PasswordSafe : CredentialStore {
  abstract fun get(attributes: CredentialAttributes): Credentials?

  /** Stores [credentials], or removes the stored ones when they are null. */
  abstract fun set(attributes: CredentialAttributes, credentials: Credentials?, memoryOnly: Boolean)

  fun set(attributes: CredentialAttributes, credentials: Credentials?) = set(attributes, credentials, attributes.isPasswordMemoryOnly)

  abstract fun isPasswordStoredOnlyInMemory(attributes: CredentialAttributes, credentials: Credentials): Boolean

  override fun getPassword(attributes: CredentialAttributes): String? = get(attributes)?.getPasswordAsString()

  override fun setPassword(attributes: CredentialAttributes, password: String?) =
    set(attributes, password?.let { Credentials(null, it) })

  companion object {
    /** The running application's. */
    @JvmStatic val instance: PasswordSafe get() = ApplicationManager.getApplication().getService(PasswordSafe::class.java)
  }
}

/** The host's password safe: a user name and a password under each service name, in a properties file of the configuration folder. */
class HostPasswordSafe : PasswordSafe() {
  private val memoryOnly = ConcurrentHashMap<CredentialAttributes, Credentials>()
  private val file by lazy { (ApplicationManager.getApplication() as HostApplication).home.resolve("config/passwords.properties") }
  private val stored by lazy { Properties().apply { if (Files.isRegularFile(file)) Files.newBufferedReader(file).use(::load) } }

  override fun get(attributes: CredentialAttributes): Credentials? = memoryOnly[attributes] ?: synchronized(stored) {
    val name = attributes.serviceName
    if (!stored.containsKey("user.$name") && !stored.containsKey("password.$name")) null
    else Credentials(stored.getProperty("user.$name"), stored.getProperty("password.$name"))
  }

  override fun set(attributes: CredentialAttributes, credentials: Credentials?, memoryOnly: Boolean) {
    val name = attributes.serviceName
    if (memoryOnly && credentials != null) this.memoryOnly[attributes] = credentials else this.memoryOnly.remove(attributes)
    synchronized(stored) {
      stored.remove("user.$name")
      stored.remove("password.$name")
      if (!memoryOnly) {
        credentials?.userName?.let { stored["user.$name"] = it }
        credentials?.getPasswordAsString()?.let { stored["password.$name"] = it }
      }
      if (Files.notExists(file)) {
        Files.createFile(Files.createDirectories(file.parent).resolve(file.fileName),
                         PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")))
      }
      Files.newBufferedWriter(file).use { stored.store(it, null) }
    }
  }

  override fun isPasswordStoredOnlyInMemory(attributes: CredentialAttributes, credentials: Credentials): Boolean =
    memoryOnly.containsKey(attributes)
}
