/*
 * Converts SSH host key verification settings to and from a kotlinx.serialization structure with
 * two optional elements. Serializing writes only the fields that are non-null, and writes the
 * checking mode as its enum name. Deserializing starts from a default HostKeyVerifier and sets
 * each field as its element index arrives. Mode names are matched case-insensitively, and unknown
 * text falls back to ASK with a warning.
 */
package com.intellij.ssh.ui.unified

import com.intellij.remote.SshConnectionConfigPatch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import java.util.Locale

internal object HostKeyVerifierSerializer : KSerializer<SshConnectionConfigPatch.HostKeyVerifier> {

  /**
   * The order of elements here fixes the index constants below, so the two must stay in step.
   */
  override val descriptor: SerialDescriptor =
    buildClassSerialDescriptor("HostKeyVerifier") {
      element<Boolean>("hashKnownHosts", isOptional = true)
      element<String>("stringHostKeyChecking", isOptional = true)
    }

  private const val HASH_KNOWN_HOSTS_INDEX = 0
  private const val STRICT_HOST_KEY_CHECKING_INDEX = 1

  override fun serialize(encoder: Encoder, value: SshConnectionConfigPatch.HostKeyVerifier) {
    encoder.encodeStructure(descriptor) {
      // A null field is left out of the output, so on decoding it keeps whatever value the default
      // constructor gives.
      value.hashKnownHosts?.also {
        encodeBooleanElement(descriptor, HASH_KNOWN_HOSTS_INDEX, it)
      }
      value.strictHostKeyChecking?.also {
        // Writes the enum name, for example ACCEPT_NEW, which deserialize lowercases to accept_new
        // and then matches back to the same constant.
        encodeStringElement(descriptor, STRICT_HOST_KEY_CHECKING_INDEX, it.name)
      }
    }
  }

  override fun deserialize(decoder: Decoder): SshConnectionConfigPatch.HostKeyVerifier {
    @Suppress("NAME_SHADOWING")
    return SshConnectionConfigPatch.HostKeyVerifier().apply {
      decoder.decodeStructure(descriptor) {
        // Reads elements in any order until DECODE_DONE arrives, and the break leaves this loop
        // rather than the when.
        do {
          when (val index = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> {
              break
            }
            HASH_KNOWN_HOSTS_INDEX -> {
              hashKnownHosts = decodeBooleanElement(descriptor, index)
            }
            STRICT_HOST_KEY_CHECKING_INDEX -> {
              // The text is trimmed and lowercased before matching, so " Yes " becomes yes and
              // maps to YES.
              strictHostKeyChecking = when (val option = decodeStringElement(descriptor, index).trim().lowercase(Locale.getDefault())) {
                "no" -> SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.NO
                "ask" -> SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ASK
                "accept_new" -> SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ACCEPT_NEW
                "yes" -> SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.YES
                else -> {
                  LOG.warn("Error - unknown strict host key option $option")
                  SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ASK
                }
              }
            }
            else -> {
              // An unexpected index is only logged, and the loop goes on asking for the next
              // element.
              LOG.warn("Error while deserializing host key verifier - unknown index $index")
            }
          }
        }
        while (true)
      }
    }
  }
}
