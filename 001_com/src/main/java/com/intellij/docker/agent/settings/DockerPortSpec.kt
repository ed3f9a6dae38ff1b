package com.intellij.docker.agent.settings

import org.jetbrains.annotations.ApiStatus
import java.util.function.BiFunction

/**
 * A `-p` value: `[hostIp:][hostPorts:]containerPorts[/protocol]`, where ports may be ranges such as `8000-8010`.
 */
@ApiStatus.Internal
class DockerPortSpec(val hostIp: String?, val hostPorts: String?, val containerPorts: ContainerPortsSpec) {
  /**
   * Each container port with its host binding, made by the factories; a host range as long as the container range is bound port
   * by port, any other host part is given to every port as it is.
   */
  fun <P, B> toNativeMap(portFactory: BiFunction<String, Int, P>, bindingFactory: (String?, String?) -> B): Map<P, B> {
    val ports = containerPorts.toNativeList(portFactory)
    val hostRange = hostPorts?.let { parseRange(it) }
    return ports.withIndex().associate { (i, port) ->
      val host = if (hostRange != null && hostRange.count() == ports.size) (hostRange.first + i).toString() else hostPorts
      port to bindingFactory(hostIp, host)
    }
  }

  /** `80`, `80-90`, `53/udp`. */
  class ContainerPortsSpec(val ports: IntRange, val protocol: String) {
    fun <P> toNativeList(factory: BiFunction<String, Int, P>): List<P> = ports.map { factory.apply(protocol, it) }

    companion object {
      fun fromString(text: String): ContainerPortsSpec {
        val protocol = text.substringAfter('/', "tcp")
        require(protocol in setOf("tcp", "udp", "sctp")) { "Unknown protocol: $protocol" }
        return ContainerPortsSpec(parseRange(text.substringBefore('/')), protocol)
      }
    }
  }

  companion object {
    private fun parseRange(text: String): IntRange {
      val first = text.substringBefore('-').toIntOrNull()
      val last = text.substringAfter('-', text.substringBefore('-')).toIntOrNull()
      require(first != null && last != null && first in 0..65535 && last in first..65535) { "Invalid port range: $text" }
      return first..last
    }

    fun fromString(text: String): DockerPortSpec {
      val parts = text.split(':')
      return when (parts.size) {
        1 -> DockerPortSpec(null, null, ContainerPortsSpec.fromString(parts[0]))
        2 -> DockerPortSpec(null, parts[0].ifEmpty { null }, ContainerPortsSpec.fromString(parts[1]))
        3 -> DockerPortSpec(parts[0].ifEmpty { null }, parts[1].ifEmpty { null }, ContainerPortsSpec.fromString(parts[2]))
        else -> throw IllegalArgumentException("Invalid port binding: $text")
      }
    }
  }
}
