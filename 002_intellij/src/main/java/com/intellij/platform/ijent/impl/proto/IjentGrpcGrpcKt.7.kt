package com.intellij.platform.ijent.impl.proto

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import io.grpc.kotlin.StubFor
import kotlinx.coroutines.flow.Flow

// Coroutine client stub for the IJent gRPC service.
object IjentGrpcGrpcKt {
  /**
   * Ties this coroutine stub to the IjentGrpcGrpc service descriptors; every RPC below resolves
   * its method descriptor from that class, so both must come from the same proto definition.
   */
  @StubFor(IjentGrpcGrpc::class)
  class IjentGrpcCoroutineStub @JvmOverloads constructor(
    channel: Channel,
    callOptions: CallOptions = CallOptions.DEFAULT,
  ) : AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {
    /**
     * AbstractCoroutineStub calls this whenever call options change (deadlines, interceptors and
     * similar), so it must return a new stub of this same type over the given channel and options
     * rather than mutating this one.
     */
    override fun build(channel: Channel, callOptions: CallOptions): IjentGrpcCoroutineStub =
      IjentGrpcCoroutineStub(channel, callOptions)

    /**
     * Takes the proto message named Nothing, not Kotlin's Nothing type, which is why it is fully
     * qualified. Each call builds fresh Metadata by default, so headers are never shared between
     * calls.
     */
    suspend fun enableUnixSockets(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): EnableUnixSocketsResponse =
    ClientCalls.unaryRpc(
    channel,
    IjentGrpcGrpc.getEnableUnixSocketsMethod(),
    request,
    callOptions,
    headers
    )

    /**
     * Returns some generic information about the remote environment.
     */
    suspend fun ijentInfo(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): IjentInfoResponse =
    ClientCalls.unaryRpc(
    channel,
    IjentGrpcGrpc.getIjentInfoMethod(),
    request,
    callOptions,
    headers
    )

    /**
     * GetEnvVariables retrieves environment variables from the remote environment.
     */
    suspend fun getEnvVariables(request: GetEnvVariablesRequest, headers: Metadata = Metadata()): GetEnvVariablesResponse =
    ClientCalls.unaryRpc(
    channel,
    IjentGrpcGrpc.getGetEnvVariablesMethod(),
    request,
    callOptions,
    headers
    )

    /**
     * FindExeInPath finds paths to the specified executable in $PATH
     */
    suspend fun findExeInPath(request: FindExeInPathRequest, headers: Metadata = Metadata()): Paths =
    ClientCalls.unaryRpc(
    channel,
    IjentGrpcGrpc.getFindExeInPathMethod(),
    request,
    callOptions,
    headers
    )

    /**
     * CreateExternalCli starts an external CLI in the remote environment and returns a stream of responses.
     */
    fun createExternalCli(request: CreateExternalCliRequest, headers: Metadata = Metadata()): Flow<CreateExternalCliResponse> =
    ClientCalls.serverStreamingRpc(
    channel,
    IjentGrpcGrpc.getCreateExternalCliMethod(),
    request,
    callOptions,
    headers
    )

    /**
     * DeleteExternalCli deletes the external CLI at the given path.
     */
    suspend fun deleteExternalCli(request: Path, headers: Metadata = Metadata()): DeleteExternalCliResponse =
    ClientCalls.unaryRpc(
    channel,
    IjentGrpcGrpc.getDeleteExternalCliMethod(),
    request,
    callOptions,
    headers
    )

    /**
     * AttachToExternalCli sends messages to an external CLI in the remote environment and returns
     * a stream of messages from it.
     */
    fun attachToExternalCli(requests: Flow<MessageToExternalCli>, headers: Metadata = Metadata()): Flow<MessageFromExternalCli> =
    ClientCalls.bidiStreamingRpc(
    channel,
    IjentGrpcGrpc.getAttachToExternalCliMethod(),
    requests,
    callOptions,
    headers
    )
  }
}
