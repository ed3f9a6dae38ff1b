package com.intellij.platform.ijent.impl.proto;

@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  /**
   * These descriptor fields stay null until the matching getter first runs. They must be volatile:
   * the getters read them outside any lock, and a thread that sees a non-null value must also see
   * the descriptor fully built.
   */
  private static volatile io.grpc.MethodDescriptor<Path, CanonicalizeResult> getCanonicalizeMethod;
  private static volatile io.grpc.MethodDescriptor<CreateSymbolicLinkRequest, CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;
  private static volatile io.grpc.MethodDescriptor<CreateTemporaryEntryRequest, CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;
  private static volatile io.grpc.MethodDescriptor<Nothing, Paths> getGetRootDirectoriesMethod;
  private static volatile io.grpc.MethodDescriptor<Nothing, Path> getGetUserHomeMethod;
  private static volatile io.grpc.MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse> getListDirectoryMethod;
  private static volatile io.grpc.MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse> getListDirectoryWithAttrsMethod;
  private static volatile io.grpc.MethodDescriptor<Path, Path> getMakeAbsolutePathMethod;
  private static volatile io.grpc.MethodDescriptor<SameFileRequest, SameFileResponse> getSameFileMethod;
  private static volatile io.grpc.MethodDescriptor<StatRequest, StatResult> getStatMethod;
  private static volatile io.grpc.MethodDescriptor<CreateDirectoryRequest, CreateDirectoryResponse> getCreateDirectoryMethod;
  private static volatile io.grpc.MethodDescriptor<DeleteRequest, DeleteResponse> getDeleteMethod;
  private static volatile io.grpc.MethodDescriptor<CopyRequest, CopyResponse> getCopyMethod;
  private static volatile io.grpc.MethodDescriptor<MoveRequest, MoveResponse> getMoveEntryMethod;
  private static volatile io.grpc.MethodDescriptor<ChangeAttributesRequest, ChangeAttributesResponse> getChangeAttributesMethod;
  private static volatile io.grpc.MethodDescriptor<FileStoreRequest, FileStoreResponse> getFileStoreInfoMethod;
  private static volatile io.grpc.MethodDescriptor<WalkDirectoryRequest, WalkDirectoryBatchMessage> getWalkDirectoryMethod;
  private static volatile io.grpc.MethodDescriptor<PrefetchDirectoriesRequest, WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;
  private static volatile io.grpc.MethodDescriptor<CloseFileRequest, CloseFileResponse> getCloseFileMethod;
  private static volatile io.grpc.MethodDescriptor<OpenFileRequest, OpenFileResponse> getOpenFileMethod;
  private static volatile io.grpc.MethodDescriptor<ReadRequest, ReadResponse> getReadMethod;
  private static volatile io.grpc.MethodDescriptor<SeekRequest, SeekResponse> getSeekMethod;
  private static volatile io.grpc.MethodDescriptor<WriteRequest, WriteResponse> getWriteMethod;
  private static volatile io.grpc.MethodDescriptor<StreamingWriteMessage, StreamingWriteResponse> getStreamingWriteMethod;
  private static volatile io.grpc.MethodDescriptor<StreamingReadRequest, StreamingReadChunk> getStreamingReadMethod;
  private static volatile io.grpc.MethodDescriptor<TruncateRequest, TruncateResponse> getTruncateMethod;
  private static volatile io.grpc.MethodDescriptor<Pid, Nothing> getInterruptProcessMethod;
  private static volatile io.grpc.MethodDescriptor<Pid, Nothing> getKillProcessMethod;
  private static volatile io.grpc.MethodDescriptor<ResizePtyRequest, ResizePtyResponse> getResizePtyMethod;
  private static volatile io.grpc.MethodDescriptor<MessageToProcess, MessageFromProcess> getStartProcessMethod;
  private static volatile io.grpc.MethodDescriptor<Pid, MessageFromProcessStream> getAttachProcessStdoutMethod;
  private static volatile io.grpc.MethodDescriptor<Pid, MessageFromProcessStream> getAttachProcessStderrMethod;
  private static volatile io.grpc.MethodDescriptor<Pid, Nothing> getTerminateProcessMethod;
  private static volatile io.grpc.MethodDescriptor<ListenOnUnixSocketIn, ListenOnUnixSocketOut> getListenOnUnixSocketMethod;
  private static volatile io.grpc.MethodDescriptor<ClientRequest, ClientResponse> getForwardLocalPortMethod;
  private static volatile io.grpc.MethodDescriptor<ServerRequest, ServerResponse> getForwardRemotePortMethod;
  private static volatile io.grpc.MethodDescriptor<Nothing, EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod;
  private static volatile io.grpc.MethodDescriptor<TestRequest, TestResponse> getTestMethod;

  /**
   * This field follows the same lazy, lock-guarded pattern as the fields above. It is declared
   * next to its getter, but it works the same way.
   */
  private static volatile io.grpc.MethodDescriptor<UnwatchRequest, UnwatchResult> getUnwatchMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Unwatch",
      requestType = UnwatchRequest.class,
      responseType = UnwatchResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<UnwatchRequest, UnwatchResult> getUnwatchMethod() {
    io.grpc.MethodDescriptor<UnwatchRequest, UnwatchResult> getUnwatchMethod;
    // This is double-checked locking. The volatile field is read once into a local, so when the
    // descriptor already exists, the call takes no lock and reads the volatile field only once.
    if ((getUnwatchMethod = IjentGrpcGrpc.getUnwatchMethod) == null) {
      // All descriptor getters lock the same class monitor. Building two different descriptors at
      // the same moment therefore happens one after the other, and each build is short.
      synchronized (IjentGrpcGrpc.class) {
        // The check is repeated inside the lock because another thread may have built and stored
        // the descriptor after the first check. Without it, a second descriptor could be built and
        // overwrite the first. Callers could then hold two different instances for one method.
        if ((getUnwatchMethod = IjentGrpcGrpc.getUnwatchMethod) == null) {
          // The descriptor is stored in the local and the volatile field in one step. The volatile
          // write comes after build() returns, so other threads never see a half-built descriptor.
          IjentGrpcGrpc.getUnwatchMethod = getUnwatchMethod =
              io.grpc.MethodDescriptor.<UnwatchRequest, UnwatchResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Unwatch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UnwatchRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UnwatchResult.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Unwatch"))
              .build();
        }
      }
    }
    // The local is returned rather than the field, which avoids a second volatile read.
    return getUnwatchMethod;
  }

  private static volatile io.grpc.MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse> getAcknowledgeStreamMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/AcknowledgeStream",
      requestType = AcknowledgeStreamRequest.class,
      responseType = AcknowledgeStreamResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse> getAcknowledgeStreamMethod() {
    io.grpc.MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse> getAcknowledgeStreamMethod;
    // This uses the same double-checked locking as getUnwatchMethod(). The local is read first,
    // and the lock is taken only while the field is still null.
    if ((getAcknowledgeStreamMethod = IjentGrpcGrpc.getAcknowledgeStreamMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAcknowledgeStreamMethod = IjentGrpcGrpc.getAcknowledgeStreamMethod) == null) {
          // The field is published only after build() completes. The name "AcknowledgeStream" here
          // and in the supplier must both match the protobuf method name.
          IjentGrpcGrpc.getAcknowledgeStreamMethod = getAcknowledgeStreamMethod =
              io.grpc.MethodDescriptor.<AcknowledgeStreamRequest, AcknowledgeStreamResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "AcknowledgeStream"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AcknowledgeStreamRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AcknowledgeStreamResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("AcknowledgeStream"))
              .build();
        }
      }
    }
    // This returns the local copy, which is never null at this point.
    return getAcknowledgeStreamMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static IjentGrpcStub newStub(io.grpc.Channel channel) {
    // AbstractStub.newStub uses this factory to create the initial stub with default CallOptions.
    // Each call to newStub creates a new factory and a new stub, and the channel is shared rather
    // than copied.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcStub>() {
        @java.lang.Override
        public IjentGrpcStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcStub(channel, callOptions);
        }
      };
    return IjentGrpcStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static IjentGrpcBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The blocking stub has no methods for client-streaming or bidirectional calls such as
    // streamingWrite or startProcess. Those calls are available only through the async stub.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcBlockingStub>() {
        @java.lang.Override
        public IjentGrpcBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcBlockingStub(channel, callOptions);
        }
      };
    return IjentGrpcBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static IjentGrpcFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // The future stub exposes only unary calls. Each call returns a ListenableFuture that holds
    // exactly one response or the call's error.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcFutureStub>() {
        @java.lang.Override
        public IjentGrpcFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcFutureStub(channel, callOptions);
        }
      };
    return IjentGrpcFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract. Every method has a default that answers with the UNIMPLEMENTED status,
   * so an implementation overrides only the RPCs it serves. Any RPC it does not override fails for
   * the caller instead of hanging.
   */
  public interface AsyncService {

    default void canonicalize(Path request,
        io.grpc.stub.StreamObserver<CanonicalizeResult> responseObserver) {
      // Calls that take one request message reply through this helper. It closes responseObserver
      // with UNIMPLEMENTED and ignores the request.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCanonicalizeMethod(), responseObserver);
    }

    default void createSymbolicLink(CreateSymbolicLinkRequest request,
        io.grpc.stub.StreamObserver<CreateSymbolicLinkResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateSymbolicLinkMethod(), responseObserver);
    }

    default void createTemporaryEntry(CreateTemporaryEntryRequest request,
        io.grpc.stub.StreamObserver<CreateTemporaryEntryResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateTemporaryEntryMethod(), responseObserver);
    }

    default void getRootDirectories(Nothing request,
        io.grpc.stub.StreamObserver<Paths> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetRootDirectoriesMethod(), responseObserver);
    }

    default void getUserHome(Nothing request,
        io.grpc.stub.StreamObserver<Path> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetUserHomeMethod(), responseObserver);
    }

    default void listDirectory(ListDirectoryRequest request,
        io.grpc.stub.StreamObserver<ListDirectoryResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListDirectoryMethod(), responseObserver);
    }

    default void listDirectoryWithAttrs(ListDirectoryRequest request,
        io.grpc.stub.StreamObserver<ListDirectoryResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListDirectoryWithAttrsMethod(), responseObserver);
    }

    default void makeAbsolutePath(Path request,
        io.grpc.stub.StreamObserver<Path> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getMakeAbsolutePathMethod(), responseObserver);
    }

    default void sameFile(SameFileRequest request,
        io.grpc.stub.StreamObserver<SameFileResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSameFileMethod(), responseObserver);
    }

    default void stat(StatRequest request,
        io.grpc.stub.StreamObserver<StatResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStatMethod(), responseObserver);
    }

    default void createDirectory(CreateDirectoryRequest request,
        io.grpc.stub.StreamObserver<CreateDirectoryResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateDirectoryMethod(), responseObserver);
    }

    default void delete(DeleteRequest request,
        io.grpc.stub.StreamObserver<DeleteResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteMethod(), responseObserver);
    }

    default void copy(CopyRequest request,
        io.grpc.stub.StreamObserver<CopyResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCopyMethod(), responseObserver);
    }

    default void moveEntry(MoveRequest request,
        io.grpc.stub.StreamObserver<MoveResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getMoveEntryMethod(), responseObserver);
    }

    default void changeAttributes(ChangeAttributesRequest request,
        io.grpc.stub.StreamObserver<ChangeAttributesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getChangeAttributesMethod(), responseObserver);
    }

    default void fileStoreInfo(FileStoreRequest request,
        io.grpc.stub.StreamObserver<FileStoreResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFileStoreInfoMethod(), responseObserver);
    }

    /**
     * Even though several WalkDirectoryBatchMessage responses may be expected here, the default
     * still closes the observer at once, so the caller receives no batches.
     */
    default void walkDirectory(WalkDirectoryRequest request,
        io.grpc.stub.StreamObserver<WalkDirectoryBatchMessage> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWalkDirectoryMethod(), responseObserver);
    }

    default void prefetchDirectories(PrefetchDirectoriesRequest request,
        io.grpc.stub.StreamObserver<WalkDirectoryBatchMessage> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPrefetchDirectoriesMethod(), responseObserver);
    }

    default void closeFile(CloseFileRequest request,
        io.grpc.stub.StreamObserver<CloseFileResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCloseFileMethod(), responseObserver);
    }

    default void openFile(OpenFileRequest request,
        io.grpc.stub.StreamObserver<OpenFileResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getOpenFileMethod(), responseObserver);
    }

    default void read(ReadRequest request,
        io.grpc.stub.StreamObserver<ReadResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReadMethod(), responseObserver);
    }

    default void seek(SeekRequest request,
        io.grpc.stub.StreamObserver<SeekResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSeekMethod(), responseObserver);
    }

    default void write(WriteRequest request,
        io.grpc.stub.StreamObserver<WriteResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWriteMethod(), responseObserver);
    }

    /**
     * For calls where the client streams messages, the method returns the observer for incoming
     * messages. The default sends UNIMPLEMENTED at once, and any messages the client still sends
     * are discarded.
     */
    default io.grpc.stub.StreamObserver<StreamingWriteMessage> streamingWrite(
        io.grpc.stub.StreamObserver<StreamingWriteResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStreamingWriteMethod(), responseObserver);
    }

    default void streamingRead(StreamingReadRequest request,
        io.grpc.stub.StreamObserver<StreamingReadChunk> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStreamingReadMethod(), responseObserver);
    }

    default void truncate(TruncateRequest request,
        io.grpc.stub.StreamObserver<TruncateResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTruncateMethod(), responseObserver);
    }

    default void interruptProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInterruptProcessMethod(), responseObserver);
    }

    default void killProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getKillProcessMethod(), responseObserver);
    }

    default void resizePty(ResizePtyRequest request,
        io.grpc.stub.StreamObserver<ResizePtyResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getResizePtyMethod(), responseObserver);
    }

    /**
     * startProcess exchanges MessageToProcess and MessageFromProcess over one stream. An override
     * must return its own observer to receive process input.
     */
    default io.grpc.stub.StreamObserver<MessageToProcess> startProcess(
        io.grpc.stub.StreamObserver<MessageFromProcess> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStartProcessMethod(), responseObserver);
    }

    default void attachProcessStdout(Pid request,
        io.grpc.stub.StreamObserver<MessageFromProcessStream> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAttachProcessStdoutMethod(), responseObserver);
    }

    default void attachProcessStderr(Pid request,
        io.grpc.stub.StreamObserver<MessageFromProcessStream> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAttachProcessStderrMethod(), responseObserver);
    }

    default void terminateProcess(Pid request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTerminateProcessMethod(), responseObserver);
    }

    default io.grpc.stub.StreamObserver<ListenOnUnixSocketIn> listenOnUnixSocket(
        io.grpc.stub.StreamObserver<ListenOnUnixSocketOut> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getListenOnUnixSocketMethod(), responseObserver);
    }

    default io.grpc.stub.StreamObserver<ClientRequest> forwardLocalPort(
        io.grpc.stub.StreamObserver<ClientResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getForwardLocalPortMethod(), responseObserver);
    }

    default io.grpc.stub.StreamObserver<ServerRequest> forwardRemotePort(
        io.grpc.stub.StreamObserver<ServerResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getForwardRemotePortMethod(), responseObserver);
    }

    default void enableVirtualSockets(Nothing request,
        io.grpc.stub.StreamObserver<EnableVirtualSocketsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnableVirtualSocketsMethod(), responseObserver);
    }

    /**
     * This default refers to getEnableUnixSocketsMethod(). It follows the same lazy getter pattern
     * as the other methods.
     */
    default void enableUnixSockets(Nothing request,
        io.grpc.stub.StreamObserver<EnableUnixSocketsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnableUnixSocketsMethod(), responseObserver);
    }

    default void ijentInfo(Nothing request,
        io.grpc.stub.StreamObserver<IjentInfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getIjentInfoMethod(), responseObserver);
    }

    default void getEnvVariables(GetEnvVariablesRequest request,
        io.grpc.stub.StreamObserver<GetEnvVariablesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetEnvVariablesMethod(), responseObserver);
    }

    default void findExeInPath(FindExeInPathRequest request,
        io.grpc.stub.StreamObserver<Paths> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFindExeInPathMethod(), responseObserver);
    }

    default void createExternalCli(CreateExternalCliRequest request,
        io.grpc.stub.StreamObserver<CreateExternalCliResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateExternalCliMethod(), responseObserver);
    }

    default void deleteExternalCli(Path request,
        io.grpc.stub.StreamObserver<DeleteExternalCliResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteExternalCliMethod(), responseObserver);
    }

    default io.grpc.stub.StreamObserver<MessageToExternalCli> attachToExternalCli(
        io.grpc.stub.StreamObserver<MessageFromExternalCli> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getAttachToExternalCliMethod(), responseObserver);
    }

    default void logLevel(LogLevelRequest request,
        io.grpc.stub.StreamObserver<Nothing> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLogLevelMethod(), responseObserver);
    }

    default void test(TestRequest request,
        io.grpc.stub.StreamObserver<TestResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTestMethod(), responseObserver);
    }

    default void watchChanges(Nothing request,
        io.grpc.stub.StreamObserver<WatchEvent> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWatchChangesMethod(), responseObserver);
    }

    default void addWatchRoots(WatchRequest request,
        io.grpc.stub.StreamObserver<WatchResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAddWatchRootsMethod(), responseObserver);
    }

    /**
     * Unwatch and acknowledgeStream resolve their descriptors through the getters defined above.
     * The first server-side call may therefore build the descriptor under the class lock.
     */
    default void unwatch(UnwatchRequest request,
        io.grpc.stub.StreamObserver<UnwatchResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUnwatchMethod(), responseObserver);
    }

    default void acknowledgeStream(AcknowledgeStreamRequest request,
        io.grpc.stub.StreamObserver<AcknowledgeStreamResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAcknowledgeStreamMethod(), responseObserver);
    }
  }

  /**
   * This links a method descriptor back to its protobuf schema, for example for server reflection.
   * It stores only the method name and looks up the schema on each request, so it holds no
   * protobuf descriptor objects of its own.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Case-sensitive protobuf method name, e.g. "Unwatch" or "AcknowledgeStream".
     */
    private final String methodName;

    IjentGrpcMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the service descriptor has no method with this name. A
      // mismatched name therefore shows up as a null schema rather than an exception.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

}
