package com.intellij.platform.ijent.impl.proto

import io.grpc.kotlin.ClientCalls.bidiStreamingRpc
import io.grpc.kotlin.ClientCalls.serverStreamingRpc
import io.grpc.kotlin.ClientCalls.unaryRpc

/**
 * Holds one coroutine stub per service; each method forwards to the matching method descriptor on
 * IjentGrpcGrpc, so a method added to the service needs a descriptor getter there before a wrapper
 * can call it here.
 */
public object IjentGrpcGrpcKt {
  /**
   * A stub for issuing RPCs to the IjentGrpc service as suspending coroutines.
   */
  @io.grpc.kotlin.StubFor(IjentGrpcGrpc::class)
  public class IjentGrpcCoroutineStub constructor(
    channel: io.grpc.Channel,
    callOptions: io.grpc.CallOptions
  ) : io.grpc.kotlin.AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {
    /**
     * The base stub calls this to produce copies, for example when call options change through its
     * helper methods. It has to return a new instance and must not change this one, because other
     * callers may share the stub. Each copy keeps the original channel and carries the new
     * options.
     */
    override fun build(
      channel: io.grpc.Channel,
      callOptions: io.grpc.CallOptions
    ): IjentGrpcCoroutineStub = IjentGrpcCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return The single response from the server.
     */
    public suspend fun openFile(request: OpenFileRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): OpenFileResponse = unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getOpenFileMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return The single response from the server.
     */
    public suspend fun read(request: ReadRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ReadResponse = unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getReadMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return The single response from the server.
     */
    public suspend fun seek(request: SeekRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): SeekResponse = unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getSeekMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return The single response from the server.
     */
    public suspend fun write(request: WriteRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): WriteResponse = unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getWriteMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Returns a [kotlinx.coroutines.flow.Flow] that, when collected,
     * executes this RPC and emits responses from the server as they arrive.  That flow
     * finishes normally if the server closes its response with [`Status.OK`][io.grpc.Status],
     * and fails by throwing a
     * [StatusException] otherwise.  If
     * collecting the flow downstream fails exceptionally (including via cancellation), the RPC
     * is cancelled with that exception as a cause.
     *
     * @param requests A [kotlinx.coroutines.flow.Flow] of request messages.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return A flow that, when collected, emits the responses from the server.
     */
    public fun streamingWrite(requests: kotlinx.coroutines.flow.Flow<StreamingWriteMessage>, headers: io.grpc.Metadata = io.grpc.Metadata()): kotlinx.coroutines.flow.Flow<StreamingWriteResponse> = bidiStreamingRpc(
      channel = channel,
      method = IjentGrpcGrpc.getStreamingWriteMethod(),
      requests = requests,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Returns a [kotlinx.coroutines.flow.Flow] that, when collected,
     * executes this RPC and emits responses from the server as they arrive.  That flow
     * finishes normally if the server closes its response with [`Status.OK`][io.grpc.Status],
     * and fails by throwing a
     * [StatusException] otherwise.  If
     * collecting the flow downstream fails exceptionally (including via cancellation), the RPC
     * is cancelled with that exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return A flow that, when collected, emits the responses from the server.
     */
    public fun streamingRead(request: StreamingReadRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): kotlinx.coroutines.flow.Flow<StreamingReadChunk> =
        serverStreamingRpc(
      channel = channel,
      method = IjentGrpcGrpc.getStreamingReadMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return The single response from the server.
     */
    public suspend fun truncate(request: TruncateRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): TruncateResponse = unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getTruncateMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most callers should use an interceptor
     * for this.
     *
     * @return The single response from the server.
     */
    public suspend fun interruptProcess(request: Pid, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.Nothing = unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getInterruptProcessMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
  }
}
