/*
 * Converts a proxy's authorization data to and from a structure that holds one optional string
 * element, the auth type. Serializing always writes the type's enum name. Deserializing starts
 * from a default ProxyAuthData and replaces the type only when that element appears, matching
 * names case-insensitively.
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

internal object ProxyAuthDataSerializer : KSerializer<SshConnectionConfigPatch.ProxyParams.ProxyAuthData> {

  override val descriptor: SerialDescriptor =
    buildClassSerialDescriptor("ProxyAuthData") { element<String>("proxyAuthType", isOptional = true) }

  private const val AUTH_TYPE_INDEX = 0

  override fun serialize(encoder: Encoder, value: SshConnectionConfigPatch.ProxyParams.ProxyAuthData) {
    encoder.encodeStructure(descriptor) {
      // authType is written every time even though the descriptor marks it optional, so the output
      // always carries a value such as USER_AND_PASSWORD.
      encodeStringElement(descriptor, AUTH_TYPE_INDEX, value.authType.name)
    }
  }

  override fun deserialize(decoder: Decoder): SshConnectionConfigPatch.ProxyParams.ProxyAuthData {
    @Suppress("NAME_SHADOWING")
    return SshConnectionConfigPatch.ProxyParams.ProxyAuthData().apply {
      decoder.decodeStructure(descriptor) {
        do {
          when (val index = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> {
              break
            }
            AUTH_TYPE_INDEX -> {
              // Trimming and lowercasing let both USER_AND_PASSWORD and " user_and_password "
              // match, while any other text logs a warning and yields NO_AUTHORIZATION.
              authType = when (val type = decodeStringElement(descriptor, index).trim().lowercase()) {
                "no_authorization" -> SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.NO_AUTHORIZATION
                "user_and_password" -> SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD
                else -> {
                  LOG.warn("Unknown proxy authorization type $type")
                  SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.NO_AUTHORIZATION
                }
              }
            }
            else -> {
              // An unexpected index is logged, and decoding carries on with the next element.
              LOG.warn("Error while deserializing proxy parameters - unknown index $index")
            }
          }
        }
        while (true)
      }
    }
  }
}
