package com.intellij.platform.ijent.impl.proto;
import io.grpc.MethodDescriptor;

/**
 * Holds one method descriptor per RPC of the IjentGrpc service and a blocking client stub over
 * them. Each stub method pairs with exactly one descriptor getter, so adding an RPC means adding a
 * field, a getter and a stub method together.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  /**
   * The descriptor fields are volatile so that a descriptor stored by one thread is seen fully
   * built by any other thread that reads the field.
   */
  private static volatile MethodDescriptor<Path, CanonicalizeResult> getCanonicalizeMethod;
  private static volatile MethodDescriptor<CreateSymbolicLinkRequest, CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;
  private static volatile MethodDescriptor<CreateTemporaryEntryRequest, CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;
  private static volatile MethodDescriptor<Nothing, Paths> getGetRootDirectoriesMethod;
  private static volatile MethodDescriptor<Nothing, Path> getGetUserHomeMethod;
  /**
   * This and the next descriptor have identical request and response types, so swapping them still
   * compiles. Only the descriptor decides which RPC the server runs.
   */
  private static volatile MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse> getListDirectoryMethod;
  private static volatile MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse> getListDirectoryWithAttrsMethod;
  private static volatile MethodDescriptor<Path, Path> getMakeAbsolutePathMethod;
  private static volatile MethodDescriptor<SameFileRequest, SameFileResponse> getSameFileMethod;
  private static volatile MethodDescriptor<StatRequest, StatResult> getStatMethod;
  private static volatile MethodDescriptor<CreateDirectoryRequest, CreateDirectoryResponse> getCreateDirectoryMethod;
  private static volatile MethodDescriptor<DeleteRequest, DeleteResponse> getDeleteMethod;
  private static volatile MethodDescriptor<CopyRequest, CopyResponse> getCopyMethod;
  private static volatile MethodDescriptor<MoveRequest, MoveResponse> getMoveEntryMethod;
  private static volatile MethodDescriptor<ChangeAttributesRequest, ChangeAttributesResponse> getChangeAttributesMethod;
  private static volatile MethodDescriptor<FileStoreRequest, FileStoreResponse> getFileStoreInfoMethod;
  /**
   * Walk and prefetch both stream WalkDirectoryBatchMessage, so a consumer cannot tell from the
   * message type which call produced a batch.
   */
  private static volatile MethodDescriptor<WalkDirectoryRequest, WalkDirectoryBatchMessage> getWalkDirectoryMethod;
  private static volatile MethodDescriptor<PrefetchDirectoriesRequest, WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;
  private static volatile MethodDescriptor<CloseFileRequest, CloseFileResponse> getCloseFileMethod;
  private static volatile MethodDescriptor<OpenFileRequest, OpenFileResponse> getOpenFileMethod;
  private static volatile MethodDescriptor<ReadRequest, ReadResponse> getReadMethod;
  private static volatile MethodDescriptor<SeekRequest, SeekResponse> getSeekMethod;
  private static volatile MethodDescriptor<WriteRequest, WriteResponse> getWriteMethod;
  private static volatile MethodDescriptor<StreamingReadRequest, StreamingReadChunk> getStreamingReadMethod;
  private static volatile MethodDescriptor<TruncateRequest, TruncateResponse> getTruncateMethod;
  /**
   * Interrupt, kill and terminate share Pid to Nothing. A wrong getter in one of their stub
   * methods would compile and send a different signal without any error.
   */
  private static volatile MethodDescriptor<Pid, Nothing> getInterruptProcessMethod;
  private static volatile MethodDescriptor<Pid, Nothing> getKillProcessMethod;
  private static volatile MethodDescriptor<ResizePtyRequest, ResizePtyResponse> getResizePtyMethod;
  /**
   * Stdout and stderr attach calls share types as well. Keep each stub method paired with its own
   * descriptor.
   */
  private static volatile MethodDescriptor<Pid, MessageFromProcessStream> getAttachProcessStdoutMethod;
  private static volatile MethodDescriptor<Pid, MessageFromProcessStream> getAttachProcessStderrMethod;
  private static volatile MethodDescriptor<Pid, Nothing> getTerminateProcessMethod;
  private static volatile MethodDescriptor<Nothing, EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod;
  private static volatile MethodDescriptor<Nothing, EnableUnixSocketsResponse> getEnableUnixSocketsMethod;
  private static volatile MethodDescriptor<Nothing, IjentInfoResponse> getIjentInfoMethod;
  private static volatile MethodDescriptor<GetEnvVariablesRequest, GetEnvVariablesResponse> getGetEnvVariablesMethod;
  private static volatile MethodDescriptor<FindExeInPathRequest, Paths> getFindExeInPathMethod;
  private static volatile MethodDescriptor<CreateExternalCliRequest, CreateExternalCliResponse> getCreateExternalCliMethod;
  private static volatile MethodDescriptor<Path, DeleteExternalCliResponse> getDeleteExternalCliMethod;
  private static volatile MethodDescriptor<LogLevelRequest, Nothing> getLogLevelMethod;
  private static volatile MethodDescriptor<TestRequest, TestResponse> getTestMethod;
  private static volatile MethodDescriptor<Nothing, WatchEvent> getWatchChangesMethod;
  private static volatile MethodDescriptor<WatchRequest, WatchResult> getAddWatchRootsMethod;
  private static volatile MethodDescriptor<UnwatchRequest, UnwatchResult> getUnwatchMethod;
  private static volatile MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse> getAcknowledgeStreamMethod;

  /**
   * Stub that runs every call on the calling thread. It is immutable: withDeadlineAfter and the
   * other AbstractStub option methods return a new instance through build. With no deadline in the
   * call options, a call waits until the server answers or the channel fails.
   */
  public static final class IjentGrpcBlockingStub extends io.grpc.stub.AbstractBlockingStub<IjentGrpcBlockingStub> {
    /**
     * Private, so instances come only from this class, including the copies made by build.
     */
    private IjentGrpcBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this to make a copy that carries changed call options. It must return
     * this exact stub type, or the option methods would lose the typed RPC methods.
     */
    @java.lang.Override
    protected IjentGrpcBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new IjentGrpcBlockingStub(channel, callOptions);
    }

    /**
     * Unary call: blocks until the single response arrives. A failed call throws
     * StatusRuntimeException instead of returning a value.
     */
    public com.intellij.platform.ijent.impl.proto.CanonicalizeResult canonicalize(com.intellij.platform.ijent.impl.proto.Path request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCanonicalizeMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse createSymbolicLink(com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateSymbolicLinkMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse createTemporaryEntry(com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateTemporaryEntryMethod(), getCallOptions(), request);
    }

    /**
     * Nothing requests still go over the wire as a message. The call carries no parameters, only
     * the choice of RPC.
     */
    public com.intellij.platform.ijent.impl.proto.Paths getRootDirectories(com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetRootDirectoriesMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.Path getUserHome(com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetUserHomeMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.ListDirectoryResponse listDirectory(com.intellij.platform.ijent.impl.proto.ListDirectoryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListDirectoryMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.ListDirectoryResponse listDirectoryWithAttrs(com.intellij.platform.ijent.impl.proto.ListDirectoryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListDirectoryWithAttrsMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.Path makeAbsolutePath(com.intellij.platform.ijent.impl.proto.Path request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getMakeAbsolutePathMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.SameFileResponse sameFile(com.intellij.platform.ijent.impl.proto.SameFileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSameFileMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.StatResult stat(com.intellij.platform.ijent.impl.proto.StatRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse createDirectory(com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateDirectoryMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.DeleteResponse delete(com.intellij.platform.ijent.impl.proto.DeleteRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.CopyResponse copy(com.intellij.platform.ijent.impl.proto.CopyRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCopyMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.MoveResponse moveEntry(com.intellij.platform.ijent.impl.proto.MoveRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getMoveEntryMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse changeAttributes(com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getChangeAttributesMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.FileStoreResponse fileStoreInfo(com.intellij.platform.ijent.impl.proto.FileStoreRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFileStoreInfoMethod(), getCallOptions(), request);
    }

    /**
     * Server streaming: the iterator blocks in hasNext and next until the next batch arrives or
     * the stream ends. Errors surface from the iterator as StatusRuntimeException. An iterator
     * that is dropped before the end leaves the call open until it is cancelled.
     */
    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> walkDirectory(
        com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getWalkDirectoryMethod(), getCallOptions(), request);
    }

    /**
     * Returns the same batch type as walkDirectory but runs a different RPC, so the two results
     * must not be mixed by a caller.
     */
    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> prefetchDirectories(
        com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getPrefetchDirectoriesMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.CloseFileResponse closeFile(com.intellij.platform.ijent.impl.proto.CloseFileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCloseFileMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.OpenFileResponse openFile(com.intellij.platform.ijent.impl.proto.OpenFileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getOpenFileMethod(), getCallOptions(), request);
    }

    /**
     * Each read is its own blocking round trip. Reading a large file in small requests costs one
     * round trip per request.
     */
    public com.intellij.platform.ijent.impl.proto.ReadResponse read(com.intellij.platform.ijent.impl.proto.ReadRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getReadMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.SeekResponse seek(com.intellij.platform.ijent.impl.proto.SeekRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSeekMethod(), getCallOptions(), request);
    }

    /**
     * Each write is its own blocking round trip, and the response arrives only after the server
     * has answered this request.
     */
    public com.intellij.platform.ijent.impl.proto.WriteResponse write(com.intellij.platform.ijent.impl.proto.WriteRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getWriteMethod(), getCallOptions(), request);
    }

    /**
     * Streams the data as chunks instead of one response per request. Drain or cancel the iterator
     * so the call does not stay open.
     */
    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.StreamingReadChunk> streamingRead(
        com.intellij.platform.ijent.impl.proto.StreamingReadRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getStreamingReadMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.TruncateResponse truncate(com.intellij.platform.ijent.impl.proto.TruncateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTruncateMethod(), getCallOptions(), request);
    }

    /**
     * This and the two other Pid calls below return Nothing. Success only means the server
     * accepted the request, not that the process has stopped.
     */
    public com.intellij.platform.ijent.impl.proto.Nothing interruptProcess(com.intellij.platform.ijent.impl.proto.Pid request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInterruptProcessMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.Nothing killProcess(com.intellij.platform.ijent.impl.proto.Pid request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getKillProcessMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.ResizePtyResponse resizePty(com.intellij.platform.ijent.impl.proto.ResizePtyRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getResizePtyMethod(), getCallOptions(), request);
    }

    /**
     * The stdout and stderr attach calls are separate streams. A caller that needs both must read
     * two iterators, and on this blocking stub each needs its own thread.
     */
    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> attachProcessStdout(
        com.intellij.platform.ijent.impl.proto.Pid request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getAttachProcessStdoutMethod(), getCallOptions(), request);
    }

    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> attachProcessStderr(
        com.intellij.platform.ijent.impl.proto.Pid request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getAttachProcessStderrMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.Nothing terminateProcess(com.intellij.platform.ijent.impl.proto.Pid request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTerminateProcessMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse enableVirtualSockets(com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnableVirtualSocketsMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse enableUnixSockets(com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnableUnixSocketsMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.IjentInfoResponse ijentInfo(com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getIjentInfoMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse getEnvVariables(com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetEnvVariablesMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.Paths findExeInPath(com.intellij.platform.ijent.impl.proto.FindExeInPathRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFindExeInPathMethod(), getCallOptions(), request);
    }

    /**
     * Unlike deleteExternalCli, this is server streaming. The caller gets several responses
     * through the iterator, not one.
     */
    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse> createExternalCli(
        com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getCreateExternalCliMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse deleteExternalCli(com.intellij.platform.ijent.impl.proto.Path request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteExternalCliMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.Nothing logLevel(com.intellij.platform.ijent.impl.proto.LogLevelRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLogLevelMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.TestResponse test(com.intellij.platform.ijent.impl.proto.TestRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTestMethod(), getCallOptions(), request);
    }

    /**
     * The request carries nothing, and events arrive only through this stream. hasNext can block
     * for as long as no change is reported. Roots are added and removed through the separate unary
     * calls below.
     */
    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.WatchEvent> watchChanges(
        com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getWatchChangesMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.WatchResult addWatchRoots(com.intellij.platform.ijent.impl.proto.WatchRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAddWatchRootsMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.UnwatchResult unwatch(com.intellij.platform.ijent.impl.proto.UnwatchRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUnwatchMethod(), getCallOptions(), request);
    }

    /**
     * Unary like the others. The stub itself does not tie this call to any stream; the request
     * message must identify the stream.
     */
    public com.intellij.platform.ijent.impl.proto.AcknowledgeStreamResponse acknowledgeStream(com.intellij.platform.ijent.impl.proto.AcknowledgeStreamRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAcknowledgeStreamMethod(), getCallOptions(), request);
    }
  }
}
