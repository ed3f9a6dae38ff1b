package com.intellij.platform.ijent.impl.proto

import io.grpc.kotlin.StubFor

/**
 * Holds only the coroutine client stub for the IjentGrpc service; each method maps one unary RPC
 * onto a suspend call and adds no logic of its own.
 */
object IjentGrpcGrpcKt {
  /**
   * Ties this coroutine stub to the Java IjentGrpcGrpc descriptor class, which supplies every
   * method descriptor used below.
   */
  @StubFor(IjentGrpcGrpc::class)
  class IjentGrpcCoroutineStub @JvmOverloads constructor(
    channel: io.grpc.Channel,
    callOptions: io.grpc.CallOptions = io.grpc.CallOptions.DEFAULT
  ) : io.grpc.kotlin.AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {
    /**
     * AbstractCoroutineStub calls this whenever options change (for example withDeadline or
     * withInterceptors), so it must return a fresh stub of this same type built from the given
     * channel and options, or those derived stubs would lose their type or settings.
     */
    override fun build(channel: io.grpc.Channel, callOptions: io.grpc.CallOptions): IjentGrpcCoroutineStub = IjentGrpcCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException][io.grpc.StatusException] is thrown.  If this coroutine is cancelled, the
     * RPC is also cancelled with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @return The single response from the server.
     */
    suspend fun listDirectoryWithAttrs(request: com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.ListDirectoryResponse {
      // The method descriptor fixes the full RPC name and marshallers; the request and response
      // types here must match it, or the call fails at runtime instead of at compile time.
      return io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc.getListDirectoryWithAttrsMethod(),
        request,
        callOptions,
        headers
      )
    }

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException][io.grpc.StatusException] is thrown.  If this coroutine is cancelled, the
     * RPC is also cancelled with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @return The single response from the server.
     */
    suspend fun makeAbsolutePath(request: com.intellij.platform.ijent.impl.proto.Path, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.Path {
      // Each call reads channel and callOptions from the stub at call time, so a deadline set on
      // the stub covers only that single call, not a whole sequence of calls.
      return io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc.getMakeAbsolutePathMethod(),
        request,
        callOptions,
        headers
      )
    }

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException][io.grpc.StatusException] is thrown.  If this coroutine is cancelled, the
     * RPC is also cancelled with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @return The single response from the server.
     */
    suspend fun sameFile(request: com.intellij.platform.ijent.impl.proto.SameFileRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.SameFileResponse {
      // Headers default to a new empty Metadata on every call, so per-call headers never leak
      // between invocations unless a caller reuses and mutates one instance.
      return io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc.getSameFileMethod(),
        request,
        callOptions,
        headers
      )
    }

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException][io.grpc.StatusException] is thrown.  If this coroutine is cancelled, the
     * RPC is also cancelled with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @return The single response from the server.
     */
    suspend fun stat(request: com.intellij.platform.ijent.impl.proto.StatRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.StatResult {
      // A non-OK status surfaces as StatusException rather than a null or empty StatResult, so
      // callers must catch it to tell a missing file from a transport failure.
      return io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc.getStatMethod(),
        request,
        callOptions,
        headers
      )
    }

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException][io.grpc.StatusException] is thrown.  If this coroutine is cancelled, the
     * RPC is also cancelled with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @return The single response from the server.
     */
    suspend fun createDirectory(request: com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse {
      // Cancelling the calling coroutine cancels the RPC on the wire, but the server may already
      // have created the directory, so retries must tolerate the directory existing.
      return io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc.getCreateDirectoryMethod(),
        request,
        callOptions,
        headers
      )
    }

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException][io.grpc.StatusException] is thrown.  If this coroutine is cancelled, the
     * RPC is also cancelled with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @return The single response from the server.
     */
    suspend fun delete(request: com.intellij.platform.ijent.impl.proto.DeleteRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): com.intellij.platform.ijent.impl.proto.DeleteResponse {
      // As with createDirectory, cancellation or an error status does not prove the delete was not
      // applied on the server.
      return io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc.getDeleteMethod(),
        request,
        callOptions,
        headers
      )
    }
  }
}
