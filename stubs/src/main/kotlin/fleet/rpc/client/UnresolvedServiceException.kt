// Stand-in for the frontend/backend RPC library's failure to find the implementation of a remote API.
package fleet.rpc.client

/** The name of a remote API: its interface's qualified name. */
data class ServiceId(val id: String)

class UnresolvedServiceException(val serviceId: ServiceId) : RuntimeException("No implementation of ${serviceId.id} is registered")
