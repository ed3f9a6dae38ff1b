/*
 * Declares an RPC interface for reading and toggling Docker tree filters, plus the descriptor and
 * client stub that carry its calls. Callers get a client through getInstance, which resolves the
 * descriptor. Each client method passes its method name and an argument array to the proxy. On the
 * serving side, call dispatches by the same name to a real implementation, and getSignature
 * describes each method's parameter and result serializers. The method-name strings must match in
 * all three places, or lookups throw IllegalStateException.
 */
package com.intellij.docker.splitApi

import com.intellij.platform.rpc.RemoteApiProviderService
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.serializer
import org.jetbrains.annotations.ApiStatus

/**
 * Reads and updates the Docker tree filter state over RPC.
 */
@Rpc
@ApiStatus.Internal
interface DockerTreeFilterRpc : RemoteApi<Unit> {

  /**
   * Returns a stream rather than a single value, so callers can observe filter changes; the
   * signature marks it as a non-suspending Flow.
   */
  fun getTreeFilterState(): Flow<DockerTreeFilterState>

  suspend fun setStoppedContainersHidden(value: Boolean)

  suspend fun setDevcontainersNodeHidden(value: Boolean)

  suspend fun setUntaggedImagesHidden(value: Boolean)

  companion object {
    suspend fun getInstance(): DockerTreeFilterRpc =
      RemoteApiProviderService.resolve(_generated_RemoteApiDescriptor)
  }

  @ApiStatus.Internal
  object _generated_RemoteApiDescriptor : RemoteApiDescriptor<DockerTreeFilterRpc> {
    @ApiStatus.Experimental
    override fun getSignature(methodName: String): RpcSignature {
      // Unknown names fall to the else branch and throw, so adding an interface method needs a new
      // case here and in call.
      when (methodName) {
        "getTreeFilterState" -> {
          return RpcSignature(
            name = "getTreeFilterState",
            params = arrayOf(),
            result = RemoteKind.Flow(
              RemoteKind.Data<DockerTreeFilterState>(DockerTreeFilterState.serializer()),
              isSuspending = false,
            ),
          )
        }
        "setStoppedContainersHidden" -> {
          val params = arrayOf(
            ParameterDescriptor("value", RemoteKind.Data<Boolean>(Boolean.serializer())),
          )
          return RpcSignature(name = "setStoppedContainersHidden", params = params, result = RemoteKind.Data<Unit>(
            Unit.serializer()))
        }
        "setDevcontainersNodeHidden" -> {
          val params = arrayOf(
            ParameterDescriptor("value", RemoteKind.Data<Boolean>(Boolean.serializer())),
          )
          return RpcSignature(name = "setDevcontainersNodeHidden", params = params, result = RemoteKind.Data<Unit>(
            Unit.serializer()))
        }
        "setUntaggedImagesHidden" -> {
          val params = arrayOf(
            ParameterDescriptor("value", RemoteKind.Data<Boolean>(Boolean.serializer())),
          )
          return RpcSignature(name = "setUntaggedImagesHidden", params = params, result = RemoteKind.Data<Unit>(
            Unit.serializer()))
        }
        else -> {
          throw IllegalStateException("com.intellij.docker.splitApi.DockerTreeFilterRpc does not have method $methodName")
        }
      }
    }

    @ApiStatus.Experimental
    override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): DockerTreeFilterRpc =
      _generated_ClientStub(proxy)

    @ApiStatus.Experimental
    override val apiFqn: String = "com.intellij.docker.splitApi.DockerTreeFilterRpc"

    @ApiStatus.Experimental
    override suspend fun call(impl: DockerTreeFilterRpc, methodName: String, args: Array<Any?>): Any? {
      when (methodName) {
        "getTreeFilterState" -> {
          return impl.getTreeFilterState()
        }
        "setStoppedContainersHidden" -> {
          // The cast assumes the argument arrived as a Boolean, matching the serializer declared
          // in getSignature; any other type throws ClassCastException.
          impl.setStoppedContainersHidden(args[0] as Boolean)
          // Returning Unit matches the Unit result kind declared for the setters.
          return Unit
        }
        "setDevcontainersNodeHidden" -> {
          impl.setDevcontainersNodeHidden(args[0] as Boolean)
          return Unit
        }
        "setUntaggedImagesHidden" -> {
          impl.setUntaggedImagesHidden(args[0] as Boolean)
          return Unit
        }
        else -> {
          throw IllegalStateException("com.intellij.docker.splitApi.DockerTreeFilterRpc does not have method $methodName")
        }
      }
    }
  }

  @ApiStatus.Internal
  class _generated_ClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : DockerTreeFilterRpc {
    /**
     * The remote call happens only when the returned flow is collected, and each collection issues
     * a new call.
     */
    override fun getTreeFilterState(): Flow<DockerTreeFilterState> = flow {
      @Suppress("UNCHECKED_CAST")
      val result = invocationHandler("getTreeFilterState", arrayOf<Any?>()) as Flow<DockerTreeFilterState>
      // Forwards every state the remote flow emits to this flow's collector.
      result.collect(this)
    }

    override suspend fun setStoppedContainersHidden(value: Boolean) {
      // The proxy's result is ignored because the setters return Unit.
      invocationHandler("setStoppedContainersHidden", arrayOf<Any?>(value))
    }

    override suspend fun setDevcontainersNodeHidden(value: Boolean) {
      invocationHandler("setDevcontainersNodeHidden", arrayOf<Any?>(value))
    }

    override suspend fun setUntaggedImagesHidden(value: Boolean) {
      invocationHandler("setUntaggedImagesHidden", arrayOf<Any?>(value))
    }
  }
}
