/*
 * verify and findExistingAlgorithms both hand over to a new OpenSshLikeHostKeyVerifierImpl built
 * on this verifier, one per call, so this class carries nothing between calls. The two open accept
 * methods are the questions asked about a key; by default each is a yes/no dialog. The helpers
 * below build the host names that known_hosts uses, in plain or hashed form.
 */
package com.intellij.ssh

import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import net.schmizz.sshj.transport.verification.HostKeyVerifier
import java.awt.GraphicsEnvironment
import java.io.File
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.swing.JOptionPane
import javax.swing.SwingUtilities

/**
 * Host key checking as OpenSSH does it: the keys of [knownHostsFiles], new keys written to the first
 * writable one, [strictHostKeyChecking] deciding what is asked. Without [dialogsAllowed] every question
 * is answered no.
 */
open class OpenSshLikeHostKeyVerifier @JvmOverloads constructor(
  val knownHostsFiles: List<File>,
  val strictHostKeyChecking: StrictHostKeyChecking,
  val hashKnownHosts: Boolean,
  val dialogsAllowed: Boolean = true,
) : HostKeyVerifier {
  override fun verify(hostname: String, port: Int, key: PublicKey): Boolean = OpenSshLikeHostKeyVerifierImpl(this).verify(hostname, port, key)

  override fun findExistingAlgorithms(hostname: String, port: Int): List<String> =
    OpenSshLikeHostKeyVerifierImpl(this).findExistingAlgorithms(hostname, port)

  /**
   * Subclasses may override either accept method to decide without a dialog.
   */
  open fun acceptChangedHostKey(host: String, keyType: String, fingerprint: String, file: String): Boolean =
    ask(SshBundle.message("ssh.host.key.changed", host, keyType, fingerprint, file))

  open fun acceptUnknownHostKey(host: String, keyType: String, fingerprint: String, file: String): Boolean =
    ask(SshBundle.message("ssh.host.key.unknown", host, keyType, fingerprint, file))

  private fun ask(message: String): Boolean {
    // With dialogs off, or with no display, the answer is no, so the key is not accepted.
    if (!dialogsAllowed || GraphicsEnvironment.isHeadless()) return false
    var answer = false
    // invokeAndWait shows the dialog on the event dispatch thread and blocks the caller until it
    // closes. For that reason this must not be called on that thread, where invokeAndWait throws.
    SwingUtilities.invokeAndWait {
      // Only an explicit Yes accepts; No or closing the dialog counts as no.
      answer = JOptionPane.showConfirmDialog(null, message, SshBundle.message("ssh.host.key.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
    }
    return answer
  }

  override fun equals(other: Any?): Boolean =
    other is OpenSshLikeHostKeyVerifier && knownHostsFiles == other.knownHostsFiles && strictHostKeyChecking == other.strictHostKeyChecking &&
    hashKnownHosts == other.hashKnownHosts && dialogsAllowed == other.dialogsAllowed

  /**
   * Only two of the four fields that equals compares are hashed. Equal verifiers still get equal
   * hashes.
   */
  override fun hashCode(): Int = knownHostsFiles.hashCode() * 31 + strictHostKeyChecking.hashCode()
}

enum class KnownHostsVerifyResult { OK, CHANGED, UNKNOWN_OR_BROKEN }

/** The host as known_hosts names it: `[host]:port` unless the port is 22. */
internal fun adjustHostname(host: String, port: Int): String = if (port == 22) host else "[$host]:$port"

/** The `HashKnownHosts` form of [host]: `|1|salt|HMAC-SHA1(salt, host)`, both in base64. */
internal fun hashHostName(host: String): String {
  // A fresh random 20-byte salt is used on each call, so the same host hashes differently every
  // time. Matching an existing entry needs that entry's own salt.
  val salt = ByteArray(20).also { SecureRandom().nextBytes(it) }
  val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(salt, "HmacSHA1")) }
  // The host is taken as UTF-8 bytes. The 20-byte salt and the 20-byte HMAC each encode to 28
  // base64 characters, giving "|1|" + 28 + "|" + 28.
  return "|1|" + Base64.getEncoder().encodeToString(salt) + "|" + Base64.getEncoder().encodeToString(mac.doFinal(host.toByteArray()))
}
