// Stand-in for the frontend/backend RPC library: the description of a remote API (its calls, their parameters and results).
package fleet.rpc

import kotlinx.serialization.KSerializer

/** Marks an interface whose calls go to the other side. */
@Target(AnnotationTarget.CLASS)
annotation class Rpc

interface RemoteApi<Metadata>

/** How a value crosses: serialized data, a channel of such values, or a flow of them. */
sealed class RemoteKind {
  class Data<T>(val serializer: KSerializer<T>) : RemoteKind()
  class ReceiveChannel(val elementKind: RemoteKind, val nullable: Boolean) : RemoteKind()
  class Flow(val elementKind: RemoteKind, val isSuspending: Boolean) : RemoteKind()
}

class ParameterDescriptor(val parameterName: String, val parameterKind: RemoteKind)

class RpcSignature(val name: String, val params: Array<ParameterDescriptor>, val result: RemoteKind)

interface RemoteApiDescriptor<T : RemoteApi<*>> {
  val apiFqn: String

  /** Calls [methodName] of [impl] with [args] in the order of its signature. */
  suspend fun call(impl: T, methodName: String, args: Array<Any?>): Any?

  /** An implementation whose every call is handed to [proxy]. */
  fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): T

  fun getSignature(methodName: String): RpcSignature
}

/** The descriptor of the remote API [T], by its name. */
inline fun <reified T : RemoteApi<*>> remoteApiDescriptor(): RemoteApiDescriptor<T> = object : RemoteApiDescriptor<T> {
  override val apiFqn: String = T::class.java.name

  override suspend fun call(impl: T, methodName: String, args: Array<Any?>): Any? = throw UnsupportedOperationException(methodName)

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): T = throw UnsupportedOperationException(apiFqn)

  override fun getSignature(methodName: String): RpcSignature = throw UnsupportedOperationException(methodName)
}
