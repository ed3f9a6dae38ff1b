/*
 * Checks an SSH server's host key against a list of known_hosts files and, depending on the
 * StrictHostKeyChecking mode and the user's answer, accepts it and records it. Each file is parsed
 * once into a SingleKnownHostsDelegate. Reads and writes of a file go through a read-write lock
 * keyed by its absolute path. That lock is shared by every verifier instance in the process. When
 * no configured file can be read, a private temporary file is used instead, so there is always at
 * least one delegate.
 */
package com.intellij.ssh

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.NioFiles
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.util.containers.ContainerUtil
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.common.SecurityUtils
import net.schmizz.sshj.transport.verification.HostKeyVerifier
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts
import org.jetbrains.annotations.VisibleForTesting
import java.io.File
import java.io.IOException
import java.security.PublicKey
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Verifies host keys against several known_hosts files, the way OpenSSH does.
 */
@VisibleForTesting
class OpenSshLikeHostKeyVerifierImpl(private val info: OpenSshLikeHostKeyVerifier) : HostKeyVerifier {

  /**
   * Each file is parsed under its read lock. A file that throws IOException is logged and dropped.
   * If every file is dropped (or none is configured), the temporary fallback file becomes the only
   * delegate.
   */
  private val delegates = info.knownHostsFiles
    .mapNotNull { file ->
      val lock = file.rwLock.readLock()
      lock.lock()
      try {
        SingleKnownHostsDelegate(file)
      }
      catch (err: IOException) {
        LOG.warn("Failed to read file $file")
        null
      }
      finally {
        lock.unlock()
      }
    }.ifEmpty { listOf(SingleKnownHostsDelegate(alternativeKnownHostsFile)) }

  override fun verify(hostname: String, port: Int, key: PublicKey): Boolean {
    // The first delegate that reports OK or CHANGED decides the outcome. If none does, the first
    // delegate is used with UNKNOWN_OR_BROKEN. For example, with files A (host unknown) and B (key
    // changed), the result is B and CHANGED, and a later write tries B first.
    val (delegate, verifyResult) = delegates
                                     .asSequence()
                                     .map { delegate ->
                                       val verifyResult = delegate.customVerify(hostname, port, key)
                                       when (verifyResult) {
                                         KnownHostsVerifyResult.OK, KnownHostsVerifyResult.CHANGED -> delegate to verifyResult
                                         KnownHostsVerifyResult.UNKNOWN_OR_BROKEN -> null
                                       }
                                     }
                                     .mapNotNull { it }
                                     .firstOrNull()
                                   ?: delegates.firstOrNull() to KnownHostsVerifyResult.UNKNOWN_OR_BROKEN

    // The adjusted name is what the user is asked about and what gets written.
    val adjustedHostname = adjustHostname(hostname, port)

    return when (verifyResult) {
      KnownHostsVerifyResult.OK ->
        true

      KnownHostsVerifyResult.CHANGED ->
        when (info.strictHostKeyChecking) {
          StrictHostKeyChecking.NO ->
            true

          // A changed key is accepted silently only when checking is NO. YES and ACCEPT_NEW
          // reject it, and ASK asks the user.
          StrictHostKeyChecking.YES, StrictHostKeyChecking.ACCEPT_NEW -> false

          StrictHostKeyChecking.ASK ->
            if (info.acceptChangedHostKey(
                adjustedHostname,
                KeyType.fromKey(key).toString(),
                SecurityUtils.getFingerprint(key),
                delegate?.file?.absolutePath ?: ""
              )
            ) {
              // The delegate here is the one that reported CHANGED, so the new key replaces the
              // old one in that same file.
              writeKey(adjustedHostname, key, delegate)
              true
            } else {
              false
            }
        }

      KnownHostsVerifyResult.UNKNOWN_OR_BROKEN ->
        when (info.strictHostKeyChecking) {
          StrictHostKeyChecking.NO, StrictHostKeyChecking.ACCEPT_NEW -> {
            // The key is written to the first delegate first, then to later ones if a write fails.
            writeKey(adjustedHostname, key, delegate)
            true
          }

          StrictHostKeyChecking.YES -> false

          StrictHostKeyChecking.ASK ->
            if (info.acceptUnknownHostKey(
                adjustedHostname,
                KeyType.fromKey(key).toString(),
                SecurityUtils.getFingerprint(key),
                delegate?.file?.absolutePath ?: ""
              )
            ) {
              writeKey(adjustedHostname, key, delegate)
              true
            } else {
              false
            }
        }
    }
  }

  override fun findExistingAlgorithms(hostname: String, port: Int): List<String> {
    // A linked set merges the algorithms of all files, drops duplicates and keeps first-seen
    // order.
    val result: MutableSet<String> = linkedSetOf()
    delegates.forEach { delegate ->
      val lock = delegate.file.rwLock.readLock()
      lock.lock()
      try {
        result += delegate.findExistingAlgorithms(hostname, port)
      } finally {
        lock.unlock()
      }
    }
    return result.toMutableList()
  }

  private fun writeKey(hostname: String, key: PublicKey, firstDelegate: SingleKnownHostsDelegate?) {
    // The delegate that already knows the host is tried first.
    val delegates = delegates.asSequence().sortedBy { it != firstDelegate }
    val type = KeyType.fromKey(key)
    val hostEntry = makeHostEntry(hostname, key)

    for (delegate in delegates) {
      // The in-memory entries are snapshotted so they can be restored if writing this file fails.
      val oldEntries = delegate.entries().toList()
      try {
        delegate.file.toPath().parent?.let { NioFiles.createDirectories(it) }

        // If an entry for the same host and key type existed, it is replaced and the whole file is
        // rewritten. Otherwise the new entry is only appended.
        if (delegate.entries().removeIf { it.appliesTo(hostname) && it.type == type }) {
          delegate.entries().add(hostEntry)
          val lock = delegate.file.rwLock.writeLock()
          lock.lock()
          try {
            delegate.write()
          } finally {
            lock.unlock()
          }
        }
        else {
          delegate.entries().add(hostEntry)
          val lock = delegate.file.rwLock.writeLock()
          lock.lock()
          try {
            delegate.write(hostEntry)
          } finally {
            lock.unlock()
          }
        }

        // Only the first file written successfully receives the key.
        break
      }
      catch (err: IOException) {
        // The failed delegate's entries are rolled back, and the loop moves on to the next file.
        delegate.entries().clear()
        delegate.entries().addAll(oldEntries)

        SSHJ_LOG.info("Failed to write to ${delegate.file}: $err")
      }
    }
  }

  private fun makeHostEntry(hostname: String, key: PublicKey): OpenSSHKnownHosts.HostEntry =
    OpenSSHKnownHosts.HostEntry(
      null,
      if (info.hashKnownHosts) hashHostName(hostname) else hostname,
      KeyType.fromKey(key),
      key
    )

  companion object Factory {
    // There is one lock per absolute path, shared across instances. Values are held softly, so a
    // lock that nobody holds may be reclaimed and recreated later.
    private val knownHostsFileLock: ConcurrentMap<String, ReadWriteLock> =
      ContainerUtil.createConcurrentSoftValueMap<String, ReadWriteLock>()

    private val LOG = Logger.getInstance(OpenSshLikeHostKeyVerifierImpl::class.java)

    private val File.rwLock: ReadWriteLock
      get() = knownHostsFileLock.computeIfAbsent(absolutePath) { ReentrantReadWriteLock() }

    /**
     * Temporary known_hosts file, readable and writable only by the owner,
     * used when none of the configured known_hosts files can be read.
     */
    private val alternativeKnownHostsFile: File by lazy {
      val file = FileUtil.createTempFile("known_hosts", "", true)

      // The first call of each pair clears the permission for everyone. The second grants it back
      // to the owner only.
      file.setReadable(false, false)
      file.setReadable(true)
      file.setWritable(false, false)
      file.setWritable(true)

      file
    }
  }
}
