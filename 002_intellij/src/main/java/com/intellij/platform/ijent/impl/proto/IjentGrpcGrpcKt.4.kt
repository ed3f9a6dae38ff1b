package com.intellij.platform.ijent.impl.proto

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import io.grpc.kotlin.StubFor
import kotlinx.coroutines.flow.Flow

/**
 * Holder object for the coroutine stub tied to IjentGrpcGrpc's method descriptors. Each method
 * passes the stub's own channel and callOptions, so deadlines set on the stub apply per call.
 */
public object IjentGrpcGrpcKt {
  // Coroutine stub that issues the file-system RPCs: copy, move, attribute change, store info,
  // directory walks, prefetching and closing a file.
  @StubFor(IjentGrpcGrpc::class)
  public class IjentGrpcCoroutineStub(
    channel: Channel,
    callOptions: CallOptions
  ) : AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {

    /**
     * Suspends until the single response arrives. A non-OK status is thrown as StatusException,
     * and cancelling the coroutine cancels the call. The same holds for every unary method here.
     */
    public suspend fun copy(request: CopyRequest, headers: Metadata = Metadata()): CopyResponse = ClientCalls.unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getCopyMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    public suspend fun moveEntry(request: MoveRequest, headers: Metadata = Metadata()): MoveResponse = ClientCalls.unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getMoveEntryMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    public suspend fun changeAttributes(request: ChangeAttributesRequest, headers: Metadata = Metadata()): ChangeAttributesResponse = ClientCalls.unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getChangeAttributesMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    public suspend fun fileStoreInfo(request: FileStoreRequest, headers: Metadata = Metadata()): FileStoreResponse = ClientCalls.unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getFileStoreInfoMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Server-streaming call that returns a cold Flow, so nothing is sent until the Flow is
     * collected, and collecting it again issues a new RPC. Cancelling the collector cancels the
     * call.
     */
    public fun walkDirectory(request: WalkDirectoryRequest, headers: Metadata = Metadata()): Flow<WalkDirectoryBatchMessage> = ClientCalls.serverStreamingRpc(
      channel = channel,
      method = IjentGrpcGrpc.getWalkDirectoryMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Yields the same WalkDirectoryBatchMessage type as walkDirectory, so both streams can be
     * consumed by shared batch-handling code.
     */
    public fun prefetchDirectories(request: PrefetchDirectoriesRequest, headers: Metadata = Metadata()): Flow<WalkDirectoryBatchMessage> = ClientCalls.serverStreamingRpc(
      channel = channel,
      method = IjentGrpcGrpc.getPrefetchDirectoriesMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    public suspend fun closeFile(request: CloseFileRequest, headers: Metadata = Metadata()): CloseFileResponse = ClientCalls.unaryRpc(
      channel = channel,
      method = IjentGrpcGrpc.getCloseFileMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
  }
}
