// Stand-in for the IDE host's environment API (eel): the reasons a connection is not made, and resolved socket addresses.
package com.intellij.platform.eel.impl.base.network

import com.intellij.platform.eel.EelConnectionError
import com.intellij.platform.eel.EelTunnelsApi

/**
 * Connection failures are singleton errors with fixed messages; resolved addresses hold IPv4 as
 * one UInt and IPv6 as two ULong halves.
 */
object AddressAlreadyInUse : EelConnectionError("Address already in use")
object ConnectionRefused : EelConnectionError("Connection refused")
object ConnectionTimeout : EelConnectionError("Connection timed out")
object NetworkDown : EelConnectionError("Network is down")
object NoAvailableDescriptors : EelConnectionError("No file descriptors available")
object NotEnoughMemory : EelConnectionError("Not enough memory")
object PermissionDenied : EelConnectionError("Permission denied")
object UnreachableHost : EelConnectionError("Host is unreachable")
object UnresolvableAddress : EelConnectionError("Address cannot be resolved")
object UnsupportedAddressFamily : EelConnectionError("Address family not supported")

data class ResolvedV4SocketAddressImpl(override val port: UShort, val address: UInt) : EelTunnelsApi.ResolvedSocketAddress

data class ResolvedV6SocketAddressImpl(override val port: UShort, val higherBits: ULong, val lowerBits: ULong) : EelTunnelsApi.ResolvedSocketAddress
