package com.intellij.platform.ijent.impl.proto

import com.intellij.platform.ijent.impl.proto.Nothing
import io.grpc.MethodDescriptor
import io.grpc.ServiceDescriptor
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls.unaryRpc
import io.grpc.kotlin.StubFor
import io.grpc.kotlin.ClientCalls
import kotlinx.coroutines.flow.Flow
import io.grpc.kotlin.ClientCalls.bidiStreamingRpc
import io.grpc.kotlin.ClientCalls.serverStreamingRpc
import io.grpc.Status
import kotlin.jvm.JvmOverloads
import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Holds the service name and the accessors that return the gRPC service and method descriptors of IjentGrpcGrpc.
public object IjentGrpcGrpcKt {
  /**
   * The service name must match the full service name declared in the proto package, since gRPC
   * builds method paths as "<service>/<method>" from it and a mismatch makes every call fail as
   * unimplemented.
   */
  public const val SERVICE_NAME: String = "ijent_grpc.IjentGrpc"

  /**
   * Delegates each time rather than caching, so this object holds no state of its own and always
   * reflects the descriptor built by IjentGrpcGrpc.
   */
  @JvmStatic
  public val serviceDescriptor: ServiceDescriptor
    get() = IjentGrpcGrpc.getServiceDescriptor()

  public val canonicalizeMethod: MethodDescriptor<Path, CanonicalizeResult>
    @JvmStatic
    get() = IjentGrpcGrpc.getCanonicalizeMethod()

  public val createSymbolicLinkMethod:
      MethodDescriptor<CreateSymbolicLinkRequest, CreateSymbolicLinkResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCreateSymbolicLinkMethod()

  public val createTemporaryEntryMethod:
      MethodDescriptor<CreateTemporaryEntryRequest, CreateTemporaryEntryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCreateTemporaryEntryMethod()

  /**
   * Nothing here is the proto message imported from this package, not Kotlin's bottom type; the
   * call still sends an empty request message.
   */
  public val getRootDirectoriesMethod: MethodDescriptor<Nothing, Paths>
    @JvmStatic
    get() = IjentGrpcGrpc.getGetRootDirectoriesMethod()

  public val getUserHomeMethod: MethodDescriptor<Nothing, Path>
    @JvmStatic
    get() = IjentGrpcGrpc.getGetUserHomeMethod()

  public val listDirectoryMethod:
      MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getListDirectoryMethod()

  /**
   * Shares its request and response types with listDirectoryMethod, so only the descriptor chosen
   * decides which server method runs; swapping the two compiles without error.
   */
  public val listDirectoryWithAttrsMethod:
      MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getListDirectoryWithAttrsMethod()

  public val makeAbsolutePathMethod: MethodDescriptor<Path, Path>
    @JvmStatic
    get() = IjentGrpcGrpc.getMakeAbsolutePathMethod()

  public val sameFileMethod:
      MethodDescriptor<SameFileRequest, SameFileResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getSameFileMethod()

  public val statMethod: MethodDescriptor<StatRequest, StatResult>
    @JvmStatic
    get() = IjentGrpcGrpc.getStatMethod()

  public val createDirectoryMethod:
      MethodDescriptor<CreateDirectoryRequest, CreateDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCreateDirectoryMethod()

  public val deleteMethod:
      MethodDescriptor<DeleteRequest, DeleteResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getDeleteMethod()

  public val copyMethod: MethodDescriptor<CopyRequest, CopyResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCopyMethod()

  public val moveEntryMethod: MethodDescriptor<MoveRequest, MoveResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getMoveEntryMethod()

  public val changeAttributesMethod:
      MethodDescriptor<ChangeAttributesRequest, ChangeAttributesResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getChangeAttributesMethod()

  public val fileStoreInfoMethod:
      MethodDescriptor<FileStoreRequest, FileStoreResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getFileStoreInfoMethod()

  /**
   * Walk and prefetch both answer with WalkDirectoryBatchMessage, so a consumer of one stream's
   * batches can be reused for the other.
   */
  public val walkDirectoryMethod:
      MethodDescriptor<WalkDirectoryRequest, WalkDirectoryBatchMessage>
    @JvmStatic
    get() = IjentGrpcGrpc.getWalkDirectoryMethod()

  public val prefetchDirectoriesMethod:
      MethodDescriptor<PrefetchDirectoriesRequest, WalkDirectoryBatchMessage>
    @JvmStatic
    get() = IjentGrpcGrpc.getPrefetchDirectoriesMethod()

  public val closeFileMethod:
      MethodDescriptor<CloseFileRequest, CloseFileResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCloseFileMethod()

  public val openFileMethod:
      MethodDescriptor<OpenFileRequest, OpenFileResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getOpenFileMethod()

  public val readMethod: MethodDescriptor<ReadRequest, ReadResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getReadMethod()

  public val seekMethod: MethodDescriptor<SeekRequest, SeekResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getSeekMethod()

  public val writeMethod: MethodDescriptor<WriteRequest, WriteResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getWriteMethod()

  /**
   * The streaming write and read descriptors carry their own message types distinct from
   * WriteRequest and ReadRequest, so they cannot be used in place of the unary read and write
   * calls.
   */
  public val streamingWriteMethod:
      MethodDescriptor<StreamingWriteMessage, StreamingWriteResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getStreamingWriteMethod()

  public val streamingReadMethod:
      MethodDescriptor<StreamingReadRequest, StreamingReadChunk>
    @JvmStatic
    get() = IjentGrpcGrpc.getStreamingReadMethod()

  public val truncateMethod:
      MethodDescriptor<TruncateRequest, TruncateResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getTruncateMethod()

  /**
   * Interrupt, kill and terminate all take a Pid and return the empty Nothing message, so success
   * carries no payload and failures surface only as a gRPC status.
   */
  public val interruptProcessMethod: MethodDescriptor<Pid, Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getInterruptProcessMethod()

  public val killProcessMethod: MethodDescriptor<Pid, Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getKillProcessMethod()

  public val resizePtyMethod: MethodDescriptor<ResizePtyRequest, ResizePtyResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getResizePtyMethod()

  /**
   * Request and response types differ in direction (to and from the process), matching a call
   * where both sides exchange messages over one call.
   */
  public val startProcessMethod:
      MethodDescriptor<MessageToProcess, MessageFromProcess>
    @JvmStatic
    get() = IjentGrpcGrpc.getStartProcessMethod()

  /**
   * Stdout and stderr share one request and response type; only the chosen descriptor selects
   * which stream is attached.
   */
  public val attachProcessStdoutMethod:
      MethodDescriptor<Pid, MessageFromProcessStream>
    @JvmStatic
    get() = IjentGrpcGrpc.getAttachProcessStdoutMethod()

  public val attachProcessStderrMethod:
      MethodDescriptor<Pid, MessageFromProcessStream>
    @JvmStatic
    get() = IjentGrpcGrpc.getAttachProcessStderrMethod()

  public val terminateProcessMethod: MethodDescriptor<Pid, Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getTerminateProcessMethod()

  public val listenOnUnixSocketMethod:
      MethodDescriptor<ListenOnUnixSocketIn, ListenOnUnixSocketOut>
    @JvmStatic
    get() = IjentGrpcGrpc.getListenOnUnixSocketMethod()

  public val forwardLocalPortMethod:
      MethodDescriptor<ClientRequest, ClientResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getForwardLocalPortMethod()

  public val forwardRemotePortMethod:
      MethodDescriptor<ServerRequest, ServerResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getForwardRemotePortMethod()

  public val enableVirtualSocketsMethod:
      MethodDescriptor<Nothing, EnableVirtualSocketsResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getEnableVirtualSocketsMethod()

  public val enableUnixSocketsMethod:
      MethodDescriptor<Nothing, EnableUnixSocketsResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getEnableUnixSocketsMethod()

  public val ijentInfoMethod: MethodDescriptor<Nothing, IjentInfoResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getIjentInfoMethod()

  public val getEnvVariablesMethod:
      MethodDescriptor<GetEnvVariablesRequest, GetEnvVariablesResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getGetEnvVariablesMethod()

  public val findExeInPathMethod:
      MethodDescriptor<FindExeInPathRequest, Paths>
    @JvmStatic
    get() = IjentGrpcGrpc.getFindExeInPathMethod()

  /**
   * Indentation of these three getters differs from the rest but has no effect; the annotation
   * still applies to the getter.
   */
  public val createExternalCliMethod: MethodDescriptor<CreateExternalCliRequest, CreateExternalCliResponse>
      @JvmStatic
      get() = IjentGrpcGrpc.getCreateExternalCliMethod()

  public val deleteExternalCliMethod: MethodDescriptor<Path, DeleteExternalCliResponse>
      @JvmStatic
      get() = IjentGrpcGrpc.getDeleteExternalCliMethod()

  public val attachToExternalCliMethod: MethodDescriptor<MessageToExternalCli, MessageFromExternalCli>
      @JvmStatic
      get() = IjentGrpcGrpc.getAttachToExternalCliMethod()

  public val logLevelMethod: MethodDescriptor<LogLevelRequest, Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getLogLevelMethod()

  public val testMethod: MethodDescriptor<TestRequest, TestResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getTestMethod()

  /**
   * Takes the empty Nothing request, so which paths are watched is set only through
   * addWatchRootsMethod and unwatchMethod.
   */
  public val watchChangesMethod: MethodDescriptor<Nothing, WatchEvent>
    @JvmStatic
    get() = IjentGrpcGrpc.getWatchChangesMethod()

  public val addWatchRootsMethod: MethodDescriptor<WatchRequest, WatchResult>
    @JvmStatic
    get() = IjentGrpcGrpc.getAddWatchRootsMethod()

  public val unwatchMethod: MethodDescriptor<UnwatchRequest, UnwatchResult>
    @JvmStatic
    get() = IjentGrpcGrpc.getUnwatchMethod()

  public val acknowledgeStreamMethod: MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getAcknowledgeStreamMethod()
  /**
   * Ties this coroutine stub to the IjentGrpcGrpc service descriptors; every RPC below resolves
   * its method descriptor from that class, so both must come from the same proto definition.
   */
  @StubFor(IjentGrpcGrpc::class)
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
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun canonicalize(request: Path, headers: Metadata = Metadata()): CanonicalizeResult = unaryRpc(
      channel,
      IjentGrpcGrpc.getCanonicalizeMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun createSymbolicLink(request: CreateSymbolicLinkRequest, headers: Metadata =
        Metadata()): CreateSymbolicLinkResponse = unaryRpc(
      channel,
      IjentGrpcGrpc.getCreateSymbolicLinkMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun createTemporaryEntry(request: CreateTemporaryEntryRequest, headers: Metadata =
        Metadata()): CreateTemporaryEntryResponse = unaryRpc(
      channel,
      IjentGrpcGrpc.getCreateTemporaryEntryMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun getRootDirectories(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata =
        Metadata()): Paths = unaryRpc(
      channel,
      IjentGrpcGrpc.getGetRootDirectoriesMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun getUserHome(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata =
        Metadata()): Path = unaryRpc(
      channel,
      IjentGrpcGrpc.getGetUserHomeMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun listDirectory(request: ListDirectoryRequest, headers: Metadata = Metadata()):
        ListDirectoryResponse = unaryRpc(
      channel,
      IjentGrpcGrpc.getListDirectoryMethod(),
      request,
      callOptions,
      headers
    )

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
   * Skeletal server implementation of ijent_grpc.IjentGrpc; every RPC rejects the call as unimplemented.
   */
  public abstract class IjentGrpcCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext,
  ) : AbstractCoroutineServerImpl(coroutineContext) {

    /**
     * Returning Nothing leaves an override no normal completion; it must throw or never return.
     */
    public open suspend fun logLevel(request: LogLevelRequest): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.LogLevel is unimplemented"))

    public open suspend fun test(request: TestRequest): TestResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Test is unimplemented"))

    /**
     * The parameter type is Nothing, so no call can supply a request. The function is also not
     * suspend, so any exception would be raised when it is called, before a Flow exists to
     * collect.
     */
    public open fun watchChanges(request: Nothing): Flow<WatchEvent> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.WatchChanges is unimplemented"))

    public open suspend fun addWatchRoots(request: WatchRequest): WatchResult = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AddWatchRoots is unimplemented"))

    public open suspend fun unwatch(request: UnwatchRequest): UnwatchResult = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Unwatch is unimplemented"))

    /**
     * The description here is fixed text rather than taken from a method descriptor, so renaming
     * the method does not change it.
     */
    public open suspend fun getUserHome(request: Nothing): Path =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetUserHome is unimplemented"))

    public open suspend fun getRootDirectories(request: Nothing): Paths =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetRootDirectories is unimplemented"))
    /**
     * Each default throws StatusException with UNIMPLEMENTED, so a subclass only overrides the
     * RPCs it serves and every other call fails with that status and the method-specific
     * description.
     */
    public open suspend fun listDirectory(request: ListDirectoryRequest): ListDirectoryResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListDirectory is unimplemented"))

    public open suspend fun canonicalize(request: Path): CanonicalizeResult =
      throw io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Canonicalize is unimplemented"))

    public open suspend fun createTemporaryEntry(request: CreateTemporaryEntryRequest):
        CreateTemporaryEntryResponse = throw
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateTemporaryEntry is unimplemented"))

    public open suspend fun acknowledgeStream(request: AcknowledgeStreamRequest): AcknowledgeStreamResponse =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AcknowledgeStream is unimplemented"))

    public open suspend fun createSymbolicLink(request: CreateSymbolicLinkRequest):
        CreateSymbolicLinkResponse = throw
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateSymbolicLink is unimplemented"))

    /**
     * This takes the same ListDirectoryRequest and returns the same ListDirectoryResponse as
     * listDirectory.
     */
    public open suspend fun listDirectoryWithAttrs(request: ListDirectoryRequest): ListDirectoryResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListDirectoryWithAttrs is unimplemented"))

    /**
     * Path is both the request and the response type here.
     */
    public open suspend fun makeAbsolutePath(request: Path): Path = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.MakeAbsolutePath is unimplemented"))

    public open suspend fun sameFile(request: SameFileRequest): SameFileResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.SameFile is unimplemented"))

    public open suspend fun stat(request: StatRequest): StatResult = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Stat is unimplemented"))

    public open suspend fun createDirectory(request: CreateDirectoryRequest): CreateDirectoryResponse =
        throw StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateDirectory is unimplemented"))

    public open suspend fun delete(request: DeleteRequest): DeleteResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Delete is unimplemented"))

    public open suspend fun copy(request: CopyRequest): CopyResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Copy is unimplemented"))

    public open suspend fun moveEntry(request: MoveRequest): MoveResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.MoveEntry is unimplemented"))

    public open suspend fun changeAttributes(request: ChangeAttributesRequest): ChangeAttributesResponse =
        throw StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ChangeAttributes is unimplemented"))

    public open suspend fun fileStoreInfo(request: FileStoreRequest): FileStoreResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.FileStoreInfo is unimplemented"))

    /**
     * This is not suspend and returns a Flow, so the exception is thrown directly when the
     * function is called, not when the Flow is collected. An override that builds a Flow moves any
     * failure to collection time.
     */
    public open fun walkDirectory(request: WalkDirectoryRequest): Flow<WalkDirectoryBatchMessage> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.WalkDirectory is unimplemented"))

    /**
     * This returns the same WalkDirectoryBatchMessage stream type as walkDirectory.
     */
    public open fun prefetchDirectories(request: PrefetchDirectoriesRequest): Flow<WalkDirectoryBatchMessage> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.PrefetchDirectories is unimplemented"))

    public open suspend fun closeFile(request: CloseFileRequest): CloseFileResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CloseFile is unimplemented"))

    public open suspend fun openFile(request: OpenFileRequest): OpenFileResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.OpenFile is unimplemented"))

    public open suspend fun read(request: ReadRequest): ReadResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Read is unimplemented"))

    public open suspend fun seek(request: SeekRequest): SeekResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Seek is unimplemented"))

    public open suspend fun write(request: WriteRequest): WriteResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Write is unimplemented"))

    /**
     * Both sides are Flows, so requests and responses stream independently. This default throws as
     * soon as it is called, without reading any element of requests.
     */
    public open fun streamingWrite(requests: Flow<StreamingWriteMessage>): Flow<StreamingWriteResponse> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StreamingWrite is unimplemented"))

    public open fun streamingRead(request: StreamingReadRequest): Flow<StreamingReadChunk> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StreamingRead is unimplemented"))

    public open suspend fun truncate(request: TruncateRequest): TruncateResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Truncate is unimplemented"))

    /**
     * The return type is Nothing, so an override can never complete normally; it can only throw or
     * suspend forever.
     */
    public open suspend fun interruptProcess(request: Pid): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.InterruptProcess is unimplemented"))

    /**
     * Returning Nothing means an override must throw or never return; there is no success value to
     * send.
     */
    public open suspend fun killProcess(request: Pid): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.KillProcess is unimplemented"))

    public open suspend fun resizePty(request: ResizePtyRequest): ResizePtyResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ResizePty is unimplemented"))

    /**
     * This default throws before consuming requests. An override decides how incoming
     * MessageToProcess elements map to outgoing MessageFromProcess elements.
     */
    public open fun startProcess(requests: Flow<MessageToProcess>): Flow<MessageFromProcess> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StartProcess is unimplemented"))

    public open fun attachProcessStdout(request: Pid): Flow<MessageFromProcessStream> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AttachProcessStdout is unimplemented"))

    /**
     * This returns the same MessageFromProcessStream type as attachProcessStdout, and it also
     * takes a Pid.
     */
    public open fun attachProcessStderr(request: Pid): Flow<MessageFromProcessStream> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AttachProcessStderr is unimplemented"))

    /**
     * The return type is Nothing, so an override can only end by throwing or by never returning.
     */
    public open suspend fun terminateProcess(request: Pid): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.TerminateProcess is unimplemented"))

    public open fun listenOnUnixSocket(requests: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListenOnUnixSocket is unimplemented"))

    public open fun forwardLocalPort(requests: Flow<ClientRequest>): Flow<ClientResponse> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ForwardLocalPort is unimplemented"))

    public open fun forwardRemotePort(requests: Flow<ServerRequest>): Flow<ServerResponse> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ForwardRemotePort is unimplemented"))

    /**
     * Because the parameter type is Nothing, no argument can ever be supplied, so this method can
     * never actually be invoked with a request value; an override keeps the same signature and is
     * equally unreachable through a normal call.
     */
    public open suspend fun enableVirtualSockets(request: Nothing): EnableVirtualSocketsResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.EnableVirtualSockets is unimplemented"))

    /**
     * The parameter type is Nothing, so this method can never receive a request value; an override
     * inherits that restriction.
     */
    public open suspend fun enableUnixSockets(request: Nothing): EnableUnixSocketsResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.EnableUnixSockets is unimplemented"))

    /**
     * The parameter type is Nothing, so no caller can supply an argument and this body can never
     * run with a real request.
     */
    public open suspend fun ijentInfo(request: Nothing): IjentInfoResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.IjentInfo is unimplemented"))

    public open suspend fun getEnvVariables(request: GetEnvVariablesRequest): GetEnvVariablesResponse =
        throw StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetEnvVariables is unimplemented"))

    /**
     * The result is Paths, a message type distinct from Path.
     */
    public open suspend fun findExeInPath(request: FindExeInPathRequest): Paths = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.FindExeInPath is unimplemented"))

    public open fun createExternalCli(request: CreateExternalCliRequest): Flow<CreateExternalCliResponse> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateExternalCli is unimplemented"))

    /**
     * Path is the request type here, the same message used by makeAbsolutePath.
     */
    public open suspend fun deleteExternalCli(request: Path): DeleteExternalCliResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.DeleteExternalCli is unimplemented"))

    /**
     * The default throws at call time without collecting requests, so no incoming message is read.
     */
    public open fun attachToExternalCli(requests: Flow<MessageToExternalCli>): Flow<MessageFromExternalCli> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AttachToExternalCli is unimplemented"))
  }
}
