package com.intellij.platform.ijent.impl.proto

import com.intellij.platform.ijent.impl.proto.Nothing
import io.grpc.MethodDescriptor
import io.grpc.ServiceDescriptor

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
}
