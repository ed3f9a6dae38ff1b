package com.intellij.platform.ijent.impl.proto

import io.grpc.Metadata
import io.grpc.Status
import io.grpc.kotlin.StubFor
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.flow.Flow

/**
 * Holder for Kotlin coroutine-based client and server APIs for ijent_grpc.IjentGrpc.
 */
object IjentGrpcGrpcKt {
  /**
   * A stub for issuing RPCs to a(n) ijent_grpc.IjentGrpc service as suspending coroutines.
   */
  @StubFor(IjentGrpcGrpc::class)
  public class IjentGrpcCoroutineStub @JvmOverloads constructor(
    channel: io.grpc.Channel,
    callOptions: io.grpc.CallOptions = io.grpc.CallOptions.DEFAULT
  ) : io.grpc.kotlin.AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {
    /**
     * Called by the base stub whenever options are derived, as with withDeadline or
     * withInterceptors, so each derived stub keeps this channel but carries the new call options.
     */
    override fun build(channel: io.grpc.Channel, callOptions: io.grpc.CallOptions): IjentGrpcCoroutineStub =
        IjentGrpcCoroutineStub(channel, callOptions)

    public suspend fun logLevel(request: LogLevelRequest, headers: io.grpc.Metadata = Metadata()):
        Nothing =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        IjentGrpcGrpc.getLogLevelMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Suspends until the single response arrives. A non-OK status from the server is thrown as a
     * StatusException instead of being returned.
     */
    public suspend fun test(request: TestRequest, headers: io.grpc.Metadata = Metadata()): TestResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        IjentGrpcGrpc.getTestMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * The returned Flow is cold. No call is started until it is collected, and each collection
     * opens a separate server-streaming call with the same request and headers.
     */
    public fun watchChanges(request: Nothing, headers: io.grpc.Metadata = Metadata()):
        kotlinx.coroutines.flow.Flow<WatchEvent> = io.grpc.kotlin.ClientCalls.serverStreamingRpc(
      channel,
      IjentGrpcGrpc.getWatchChangesMethod(),
      request,
      callOptions,
      headers
    )

    /**
     * The headers default to a fresh Metadata on every call, so headers added for one call never
     * carry over to the next.
     */
    public suspend fun addWatchRoots(request: WatchRequest, headers: io.grpc.Metadata = Metadata()): WatchResult =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        IjentGrpcGrpc.getAddWatchRootsMethod(),
        request,
        callOptions,
        headers
      )

    public suspend fun unwatch(request: UnwatchRequest, headers: io.grpc.Metadata = Metadata()): UnwatchResult =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        IjentGrpcGrpc.getUnwatchMethod(),
        request,
        callOptions,
        headers
      )

    public suspend fun acknowledgeStream(request: AcknowledgeStreamRequest, headers: io.grpc.Metadata = Metadata()):
        AcknowledgeStreamResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        IjentGrpcGrpc.getAcknowledgeStreamMethod(),
        request,
        callOptions,
        headers
      )
  }

  /**
   * Skeletal implementation of the ijent_grpc.IjentGrpc service based on Kotlin coroutines.
   */
  public abstract class IjentGrpcCoroutineImplBase(
    coroutineContext: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
  ) : io.grpc.kotlin.AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Unless overridden, each handler fails with UNIMPLEMENTED, and the description holds the
     * method's full name so the client can tell which method is missing.
     */
    public open suspend fun logLevel(request: LogLevelRequest): Nothing =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription(getLogLevelMethod().fullMethodName))

    public open suspend fun test(request: TestRequest): TestResponse =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription(getTestMethod().fullMethodName))

    /**
     * The exception is thrown when this method is called, not when a flow is collected, so no
     * stream is ever produced.
     */
    public open fun watchChanges(request: Nothing): Flow<WatchEvent> = throw
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription(getWatchChangesMethod().fullMethodName))

    public open suspend fun addWatchRoots(request: WatchRequest): WatchResult =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription(getAddWatchRootsMethod().fullMethodName))

    public open suspend fun unwatch(request: UnwatchRequest): UnwatchResult =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription(getUnwatchMethod().fullMethodName))

    /**
     * The description here is fixed text rather than taken from a method descriptor, so renaming
     * the method does not change it.
     */
    public open suspend fun getUserHome(request: Nothing): Path =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetUserHome is unimplemented"))

    public open suspend fun getRootDirectories(request: Nothing): Paths =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetRootDirectories is unimplemented"))

    /**
     * Unlike the other handlers, this default does not throw. It delegates to
     * listDirectorySuspendImpl, so an override replaces that behaviour entirely.
     */
    public open suspend fun listDirectory(request: ListDirectoryRequest): ListDirectoryResponse =
      listDirectorySuspendImpl(this, request)

    public open suspend fun canonicalize(request: Path): CanonicalizeResult =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Canonicalize is unimplemented"))

    public open suspend fun createTemporaryEntry(request: CreateTemporaryEntryRequest):
        CreateTemporaryEntryResponse = throw
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateTemporaryEntry is unimplemented"))

    public open suspend fun acknowledgeStream(request: AcknowledgeStreamRequest): AcknowledgeStreamResponse =
      throw
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription(getAcknowledgeStreamMethod().fullMethodName))

    public open suspend fun createSymbolicLink(request: CreateSymbolicLinkRequest):
        CreateSymbolicLinkResponse = throw
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateSymbolicLink is unimplemented"))
  }
}
