package com.intellij.ssh.config.unified

import com.intellij.remote.AuthType
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.SshBundle
import net.schmizz.sshj.userauth.keyprovider.KeyFormat
import net.schmizz.sshj.userauth.keyprovider.KeyProviderUtil
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Checks SSH credentials before a connection is tried: the address, the user and what the login needs. */
object SshCredentialsVerifier {
  enum class ValidationMode {
    /** The key file is not read. */
    WITHOUT_SLOW_KEY_CHECKS,

    /** A missing user name or password is no error: the login may ask for it. */
    WITHOUT_STRICT_CREDENTIALS,
  }

  enum class Field { HOST, PORT, USERNAME, PASSWORD, PRIVATE_KEY }

  /** The first thing wrong, or null; reading the key file takes at most [timeoutMs]. */
  @JvmStatic
  @Throws(TimeoutException::class)
  fun validate(mode: ValidationMode, credentials: RemoteCredentials, timeoutMs: Long, backend: SshBackendLibrary): ErrorMessageAndField? {
    fun error(key: String, field: Field) = ErrorMessageAndField(SshBundle.message(key), field)
    val strict = mode != ValidationMode.WITHOUT_STRICT_CREDENTIALS
    val openSsh = credentials.authType == AuthType.OPEN_SSH
    if (credentials.host.isNullOrBlank()) return error("ssh.verifier.message.host.empty", Field.HOST)
    if (!openSsh && credentials.port !in 1..65535) return error("ssh.verifier.message.port.invalid", Field.PORT)
    if (strict && !openSsh && credentials.userName.isNullOrBlank()) return error("ssh.verifier.message.username.empty", Field.USERNAME)
    if (strict && credentials.authType == AuthType.PASSWORD && credentials.password == null) return error("ssh.verifier.message.password.empty", Field.PASSWORD)
    if (credentials.authType != AuthType.KEY_PAIR || backend != SshBackendLibrary.SSHJ) return null
    val keyFile = credentials.privateKeyFile?.takeIf { it.isNotBlank() }?.let(Path::of) ?: return error("ssh.verifier.message.key.empty", Field.PRIVATE_KEY)
    if (!Files.isReadable(keyFile)) return error("ssh.verifier.message.key.unreadable", Field.PRIVATE_KEY)
    if (mode == ValidationMode.WITHOUT_SLOW_KEY_CHECKS) return null
    // The key's format read from its text: loading it would first set up the library's whole cryptography, too slow for the limit.
    val loads = CompletableFuture.supplyAsync { runCatching { KeyProviderUtil.detectKeyFileFormat(keyFile.toFile()) != KeyFormat.Unknown }.getOrDefault(false) }
    return if (loads.get(timeoutMs, TimeUnit.MILLISECONDS)) null else error("ssh.verifier.message.key.invalid", Field.PRIVATE_KEY)
  }
}
