/*
 * Converts proxy settings to and from a structure with four elements: host, port, type and nested
 * authorization data. Host, port and type name are always written. Auth data is written only when
 * present and is delegated to ProxyAuthDataSerializer, whose descriptor is embedded here for that
 * element. Deserializing begins from a default ProxyParams and fills fields in whatever order
 * their indices arrive until DECODE_DONE. Type names are matched case-insensitively, and unknown
 * names fall back to NO_PROXY.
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

internal object ProxyParamsSerializer : KSerializer<SshConnectionConfigPatch.ProxyParams> {

  override val descriptor: SerialDescriptor =
    buildClassSerialDescriptor("ProxyParams") {
      element<String>("proxyHost", isOptional = true)
      element<Int>("proxyPort", isOptional = true)
      element<String>("proxyType", isOptional = true)
      // Using the auth serializer's own descriptor lets formats see the nested structure of this
      // element.
      element("authData", ProxyAuthDataSerializer.descriptor, isOptional = true)
    }

  /**
   * These indices must equal the declaration order of the elements in the descriptor above.
   */
  private const val PROXY_HOST_INDEX = 0
  private const val PROXY_PORT_INDEX = 1
  private const val PROXY_TYPE_INDEX = 2
  private const val PROXY_AUTH_DATA_INDEX = 3

  override fun serialize(encoder: Encoder, value: SshConnectionConfigPatch.ProxyParams) {
    encoder.encodeStructure(descriptor) {
      encodeStringElement(descriptor, PROXY_HOST_INDEX, value.proxyHost)
      // The port is written as a plain Int with no range check at this point.
      encodeIntElement(descriptor, PROXY_PORT_INDEX, value.proxyPort)
      encodeStringElement(descriptor, PROXY_TYPE_INDEX, value.proxyType.name)

      value.authData?.also {
        encodeSerializableElement(descriptor, PROXY_AUTH_DATA_INDEX, ProxyAuthDataSerializer, it)
      }
    }
  }

  override fun deserialize(decoder: Decoder): SshConnectionConfigPatch.ProxyParams {
    @Suppress("NAME_SHADOWING")
    return SshConnectionConfigPatch.ProxyParams().apply {
      decoder.decodeStructure(descriptor) {
        do {
          when (val index = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> {
              break
            }
            PROXY_HOST_INDEX -> {
              proxyHost = decodeStringElement(descriptor, index)
            }
            PROXY_PORT_INDEX -> {
              proxyPort = decodeIntElement(descriptor, index)
            }
            PROXY_TYPE_INDEX -> {
              // Names written by serialize, such as IDE_WIDE_PROXY, become ide_wide_proxy after
              // lowercasing and so map back to the same type.
              proxyType = when (val type = decodeStringElement(descriptor, index).trim().lowercase()) {
                "ide_wide_proxy" -> SshConnectionConfigPatch.ProxyParams.Type.IDE_WIDE_PROXY
                "http" -> SshConnectionConfigPatch.ProxyParams.Type.HTTP
                "socks" -> SshConnectionConfigPatch.ProxyParams.Type.SOCKS
                "no_proxy" -> SshConnectionConfigPatch.ProxyParams.Type.NO_PROXY
                else -> {
                  LOG.warn("Unknown proxy type $type")
                  SshConnectionConfigPatch.ProxyParams.Type.NO_PROXY
                }
              }
            }
            PROXY_AUTH_DATA_INDEX -> {
              // ProxyAuthDataSerializer always builds a new ProxyAuthData, so any authData already
              // present on the default object is replaced rather than merged.
              authData = decodeSerializableElement(descriptor, index, ProxyAuthDataSerializer, null)
            }
            else -> {
              // An unexpected index is only logged, and the loop keeps reading.
              LOG.warn("Error while deserializing proxy parameters - unknown index $index")
            }
          }
        }
        while (true)
      }
    }
  }
}
