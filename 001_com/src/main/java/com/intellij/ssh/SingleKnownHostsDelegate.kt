/*
 * Extends sshj's OpenSSHKnownHosts over one file so that a failed host check reports why it failed
 * instead of only false. customVerify resets the stored result and calls the inherited verify,
 * whose failure callbacks record UNKNOWN_OR_BROKEN or CHANGED and reject the key.
 * findExistingAlgorithms lists the key algorithms the file holds for a host, expanding a CA entry
 * into every certificate key type.
 */
package com.intellij.ssh

import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.security.PublicKey
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts

internal class SingleKnownHostsDelegate(file: File) : OpenSSHKnownHosts(file) {
  companion object {
    /**
     * Reads HostEntry's non-public marker field by reflection; single() throws during class
     * initialisation unless exactly one such field exists.
     */
    private val markerField: Field =
      HostEntry::class.java.declaredFields.single { it.name == "marker" }.apply {
        isAccessible = true
      }
  }

  private var lastVerificationResult: KnownHostsVerifyResult = KnownHostsVerifyResult.OK

  override fun hostKeyUnverifiableAction(hostname: String?, key: PublicKey?): Boolean {
    lastVerificationResult = KnownHostsVerifyResult.UNKNOWN_OR_BROKEN
    // Returning false makes the inherited verify reject the key.
    return false
  }

  override fun hostKeyChangedAction(hostname: String?, key: PublicKey?): Boolean {
    lastVerificationResult = KnownHostsVerifyResult.CHANGED
    return false
  }

  fun customVerify(hostname: String?, port: Int, key: PublicKey?): KnownHostsVerifyResult {
    // The reset keeps a CHANGED result from an earlier call from leaking into this one; a failure
    // that triggers neither callback is reported as UNKNOWN_OR_BROKEN.
    lastVerificationResult = KnownHostsVerifyResult.UNKNOWN_OR_BROKEN
    return if (verify(hostname, port, key)) KnownHostsVerifyResult.OK else lastVerificationResult
  }

  override fun findExistingAlgorithms(hostname: String, port: Int): List<String> {
    // Entries are matched against the hostname as adjusted for the port by the inherited helper,
    // not against the raw name.
    val adjustedHostname = adjustHostname(hostname, port)
    val knownHostAlgorithms = ArrayList<String>()
    // An IOException while checking one entry is swallowed, so a single unreadable entry drops out
    // instead of aborting the whole list.
    for (e in entries) try {
      if (e.appliesTo(adjustedHostname)) {
        val type = e.type

        // A CA entry can sign host keys of any certificate type
        if (e is HostEntry && markerField[e] === Marker.CA_CERT) {
          for (candidate in KeyType.values()) {
            // Key types with a parent are certificate variants, so a CA entry adds every
            // certificate algorithm.
            if (candidate.getParent() != null) {
              knownHostAlgorithms.add(candidate.toString())
            }
          }
        }
        else {
          knownHostAlgorithms.add(type.toString())
        }
      }
    }
    catch (ignore: IOException) {
    }

    return knownHostAlgorithms
  }
}
