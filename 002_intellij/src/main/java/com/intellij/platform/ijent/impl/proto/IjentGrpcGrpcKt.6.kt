package com.intellij.platform.ijent.impl.proto

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls.bidiStreamingRpc
import io.grpc.kotlin.ClientCalls.serverStreamingRpc
import io.grpc.kotlin.ClientCalls.unaryRpc
import io.grpc.kotlin.StubFor
import kotlinx.coroutines.flow.Flow

// Coroutine client stub for the IjentGrpc service: process, PTY, port-forwarding and socket calls.
public object IjentGrpcGrpcKt {
  /**
   * Ties this coroutine stub to the generated IjentGrpcGrpc service descriptor.
   */
  @StubFor(IjentGrpcGrpc::class)
  public class IjentGrpcCoroutineStub
  /**
   * Private, so instances come only through build, with options fixed per instance.
   */
  private constructor(
    channel: Channel,
    callOptions: CallOptions = CallOptions.DEFAULT,
  ) : AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {
    // The stub's copy-with-options methods (deadline, executor and the like) go through this, so
    // every copy keeps the same channel.
    override fun build(channel: Channel, callOptions: CallOptions):
        IjentGrpcCoroutineStub = IjentGrpcCoroutineStub(channel, callOptions)

    /**
     * <pre>
     *Kills the process with the given ID.
     *</pre>
     */
    public suspend fun killProcess(request: Pid, headers: Metadata = Metadata()): Nothing =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getKillProcessMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * <pre>
     *Control the terminal size of the process.
     *</pre>
     */
    public suspend fun resizePty(request: ResizePtyRequest, headers: Metadata = Metadata()):
        ResizePtyResponse = unaryRpc(
      channel,
      IjentGrpcGrpc.getResizePtyMethod(),
      request,
      callOptions,
      headers
    )

    // Cold flow: the call opens only when the result is collected, and each collection opens a
    // separate call. The requests flow is collected concurrently with the responses, so it must
    // not wait on responses before emitting its first message.
    public fun startProcess(requests: Flow<MessageToProcess>, headers: Metadata = Metadata()):
        Flow<MessageFromProcess> = bidiStreamingRpc(
      channel,
      IjentGrpcGrpc.getStartProcessMethod(),
      requests,
      callOptions,
      headers
    )

    // Each collection starts a new server-streaming call for the given Pid; cancelling the
    // collector cancels the call.
    public fun attachProcessStdout(request: Pid, headers: Metadata = Metadata()):
        Flow<MessageFromProcessStream> = serverStreamingRpc(
      channel,
      IjentGrpcGrpc.getAttachProcessStdoutMethod(),
      request,
      callOptions,
      headers
    )

    // Same call pattern as the stdout attach, but on the stderr method.
    public fun attachProcessStderr(request: Pid, headers: Metadata = Metadata()):
        Flow<MessageFromProcessStream> = serverStreamingRpc(
      channel,
      IjentGrpcGrpc.getAttachProcessStderrMethod(),
      request,
      callOptions,
      headers
    )

    public suspend fun terminateProcess(request: Pid, headers: Metadata = Metadata()):
        Nothing = unaryRpc(
      channel,
      IjentGrpcGrpc.getTerminateProcessMethod(),
      request,
      callOptions,
      headers
    )

    // Bidirectional like startProcess: nothing is sent until the returned flow is collected.
    public fun listenOnUnixSocket(
      requests: Flow<ListenOnUnixSocketIn>,
      headers: Metadata = Metadata(),
    ): Flow<ListenOnUnixSocketOut> = bidiStreamingRpc(
      channel,
      IjentGrpcGrpc.getListenOnUnixSocketMethod(),
      requests,
      callOptions,
      headers
    )

    // Each collection is a separate forwarding session over one bidirectional call.
    public fun forwardLocalPort(requests: Flow<ClientRequest>, headers: Metadata = Metadata()):
        Flow<ClientResponse> = bidiStreamingRpc(
      channel,
      IjentGrpcGrpc.getForwardLocalPortMethod(),
      requests,
      callOptions,
      headers
    )

    public fun forwardRemotePort(requests: Flow<ServerRequest>, headers: Metadata = Metadata()):
        Flow<ServerResponse> = bidiStreamingRpc(
      channel,
      IjentGrpcGrpc.getForwardRemotePortMethod(),
      requests,
      callOptions,
      headers
    )

    // Cancelling the calling coroutine cancels this unary call.
    public suspend fun enableVirtualSockets(request: Nothing, headers: Metadata = Metadata()):
        EnableVirtualSocketsResponse = unaryRpc(
      channel,
      IjentGrpcGrpc.getEnableVirtualSocketsMethod(),
      request,
      callOptions,
      headers
    )
  }
}
