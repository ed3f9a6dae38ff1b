/*
 * Converts an SshConnectionConfigPatch to and from a kotlinx.serialization structure with three
 * optional elements: the host key verifier, the server alive interval and the proxy parameters.
 * Serialization writes only the non-null properties. It hands the verifier and the proxy
 * parameters to their own serializers and writes the interval as a whole number of seconds.
 * Deserialization starts from a new patch and assigns each element as its index arrives.
 */
package com.intellij.ssh.ui.unified

import com.intellij.remote.SshConnectionConfigPatch
import java.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

internal object SshConnectionConfigPatchSerializer : KSerializer<SshConnectionConfigPatch> {
  /**
   * These indices must follow the order of the element() calls in the descriptor, because encoding
   * and decoding address elements by position.
   */
  private const val HOST_KEY_VERIFIER_INDEX = 0
  private const val SERVER_ALIVE_INTERVAL_INDEX = HOST_KEY_VERIFIER_INDEX + 1
  private const val PROXY_SETTINGS_INDEX = SERVER_ALIVE_INTERVAL_INDEX + 1

  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    serialName = "SshConnectionConfigPatch",
  ) {
    element(
      "hostKeyVerifier",
      HostKeyVerifierSerializer.descriptor,
      isOptional = true,
    )
    element(
      "serverAliveInterval",
      Long.serializer().descriptor,
      isOptional = true,
    )
    element(
      "proxyParams",
      ProxyParamsSerializer.descriptor,
      isOptional = true,
    )
  }

  override fun serialize(encoder: Encoder, value: SshConnectionConfigPatch) {
    encoder.encodeStructure(descriptor) {
      value.hostKeyVerifier?.let {
        encodeSerializableElement(descriptor, HOST_KEY_VERIFIER_INDEX, HostKeyVerifierSerializer, it)
      }
      value.serverAliveInterval?.let {
        // toSeconds drops any fraction, so an interval of 1500 milliseconds is written as 1 and
        // read back as one second.
        encodeLongElement(descriptor, SERVER_ALIVE_INTERVAL_INDEX, it.toSeconds())
      }
      value.proxyParams?.let {
        encodeSerializableElement(descriptor, PROXY_SETTINGS_INDEX, ProxyParamsSerializer, it)
      }
    }
  }

  override fun deserialize(decoder: Decoder): SshConnectionConfigPatch {
    return decoder.decodeStructure(descriptor) {
      // Any element missing from the input leaves its property as the newly constructed patch set
      // it.
      SshConnectionConfigPatch().also { patch ->
        while (true) {
          when (val index = decodeElementIndex(descriptor)) {
            HOST_KEY_VERIFIER_INDEX -> {
              patch.hostKeyVerifier =
                decodeSerializableElement(descriptor, index, HostKeyVerifierSerializer)
            }
            SERVER_ALIVE_INTERVAL_INDEX -> {
              patch.serverAliveInterval =
                Duration.ofSeconds(decodeLongElement(descriptor, index))
            }
            PROXY_SETTINGS_INDEX -> {
              patch.proxyParams =
                decodeSerializableElement(descriptor, index, ProxyParamsSerializer)
            }
            // Reading stops only at DECODE_DONE, while any other unknown index is just logged and
            // the loop goes on.
            CompositeDecoder.DECODE_DONE -> break
            else -> LOG.warn("Error while deserializing ssh connection config patch - unknown index $index")
          }
        }
      }
    }
  }
}
