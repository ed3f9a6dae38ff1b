package com.intellij.platform.ijent.impl.proto;

/**
 * Entry point for the IjentGrpc service. It holds the method descriptors, the service descriptor
 * built from them, and the binding of a server implementation to those methods.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
      com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest,
      com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest,
      com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;
  /**
   * Nothing is used as the request type where a call needs no input, here and for GetUserHome, the
   * socket enabling calls and IjentInfo. Callers still have to send a Nothing message rather than
   * null.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
      com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
      com.intellij.platform.ijent.impl.proto.Path> getGetUserHomeMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod;
  /**
   * ListDirectory and ListDirectoryWithAttrs use the same request and response types. Only the
   * method name tells them apart on the wire, so the two descriptors must not be swapped.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
      com.intellij.platform.ijent.impl.proto.Path> getMakeAbsolutePathMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest,
      com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StatRequest,
      com.intellij.platform.ijent.impl.proto.StatResult> getStatMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse> getCreateDirectoryMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.DeleteRequest,
      com.intellij.platform.ijent.impl.proto.DeleteResponse> getDeleteMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CopyRequest,
      com.intellij.platform.ijent.impl.proto.CopyResponse> getCopyMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest,
      com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest,
      com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse> getChangeAttributesMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FileStoreRequest,
      com.intellij.platform.ijent.impl.proto.FileStoreResponse> getFileStoreInfoMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CloseFileRequest,
      com.intellij.platform.ijent.impl.proto.CloseFileResponse> getCloseFileMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.OpenFileRequest,
      com.intellij.platform.ijent.impl.proto.OpenFileResponse> getOpenFileMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ReadRequest,
      com.intellij.platform.ijent.impl.proto.ReadResponse> getReadMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SeekRequest,
      com.intellij.platform.ijent.impl.proto.SeekResponse> getSeekMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest,
      com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage,
      com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest,
      com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TruncateRequest,
      com.intellij.platform.ijent.impl.proto.TruncateResponse> getTruncateMethod;
  /**
   * InterruptProcess, KillProcess and TerminateProcess all take a Pid and return Nothing. As with
   * the directory listings above, the method name is the only thing that distinguishes them.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getKillProcessMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ResizePtyRequest,
      com.intellij.platform.ijent.impl.proto.ResizePtyResponse> getResizePtyMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess,
      com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod;
  /**
   * The stdout and stderr attach methods share both message types as well, and differ only by
   * name.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStderrMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getTerminateProcessMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn,
      com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut> getListenOnUnixSocketMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest,
      com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ServerRequest,
      com.intellij.platform.ijent.impl.proto.ServerResponse> getForwardRemotePortMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
      com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
      com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse> getEnableUnixSocketsMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
      com.intellij.platform.ijent.impl.proto.IjentInfoResponse> getIjentInfoMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest,
      com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse> getGetEnvVariablesMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FindExeInPathRequest,
      com.intellij.platform.ijent.impl.proto.Paths> getFindExeInPathMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest,
      com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse> getCreateExternalCliMethod;
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
      com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse> getDeleteExternalCliMethod;

  /**
   * Holds the service descriptor once getServiceDescriptor has built it. It stays null until then
   * and is only ever set under the class lock.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Registers every method of the service against one implementation. The result can be handed to
   * a gRPC server builder. Calling it more than once creates a new definition each time but reuses
   * the shared descriptor.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // The number given to each MethodHandlers is its only tie to a handler, and the numbers do not
    // follow registration order. Two-way streaming methods take 44 to 49, and all others take 0 to
    // 43. So StreamingWrite, registered between Write (22) and StreamingRead (23), carries 44.
    // Keep each number with its own method and never renumber by position, or calls reach the
    // wrong implementation.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getCanonicalizeMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Path,
              com.intellij.platform.ijent.impl.proto.CanonicalizeResult>(
                service, 0)))
        .addMethod(
          getCreateSymbolicLinkMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest,
              com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse>(
                service, 1)))
        .addMethod(
          getCreateTemporaryEntryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest,
              com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse>(
                service, 2)))
        .addMethod(
          getGetRootDirectoriesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Nothing,
              com.intellij.platform.ijent.impl.proto.Paths>(
                service, 3)))
        .addMethod(
          getGetUserHomeMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Nothing,
              com.intellij.platform.ijent.impl.proto.Path>(
                service, 4)))
        .addMethod(
          getListDirectoryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
              com.intellij.platform.ijent.impl.proto.ListDirectoryResponse>(
                service, 5)))
        .addMethod(
          getListDirectoryWithAttrsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
              com.intellij.platform.ijent.impl.proto.ListDirectoryResponse>(
                service, 6)))
        .addMethod(
          getMakeAbsolutePathMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Path,
              com.intellij.platform.ijent.impl.proto.Path>(
                service, 7)))
        .addMethod(
          getSameFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.SameFileRequest,
              com.intellij.platform.ijent.impl.proto.SameFileResponse>(
                service, 8)))
        .addMethod(
          getStatMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.StatRequest,
              com.intellij.platform.ijent.impl.proto.StatResult>(
                service, 9)))
        .addMethod(
          getCreateDirectoryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest,
              com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse>(
                service, 10)))
        .addMethod(
          getDeleteMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.DeleteRequest,
              com.intellij.platform.ijent.impl.proto.DeleteResponse>(
                service, 11)))
        .addMethod(
          getCopyMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.CopyRequest,
              com.intellij.platform.ijent.impl.proto.CopyResponse>(
                service, 12)))
        .addMethod(
          getMoveEntryMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.MoveRequest,
              com.intellij.platform.ijent.impl.proto.MoveResponse>(
                service, 13)))
        .addMethod(
          getChangeAttributesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest,
              com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse>(
                service, 14)))
        .addMethod(
          getFileStoreInfoMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.FileStoreRequest,
              com.intellij.platform.ijent.impl.proto.FileStoreResponse>(
                service, 15)))
        .addMethod(
          getWalkDirectoryMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest,
              com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage>(
                service, 16)))
        .addMethod(
          getPrefetchDirectoriesMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest,
              com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage>(
                service, 17)))
        .addMethod(
          getCloseFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.CloseFileRequest,
              com.intellij.platform.ijent.impl.proto.CloseFileResponse>(
                service, 18)))
        .addMethod(
          getOpenFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.OpenFileRequest,
              com.intellij.platform.ijent.impl.proto.OpenFileResponse>(
                service, 19)))
        .addMethod(
          getReadMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ReadRequest,
              com.intellij.platform.ijent.impl.proto.ReadResponse>(
                service, 20)))
        .addMethod(
          getSeekMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.SeekRequest,
              com.intellij.platform.ijent.impl.proto.SeekResponse>(
                service, 21)))
        .addMethod(
          getWriteMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.WriteRequest,
              com.intellij.platform.ijent.impl.proto.WriteResponse>(
                service, 22)))
        .addMethod(
          getStreamingWriteMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.StreamingWriteMessage,
              com.intellij.platform.ijent.impl.proto.StreamingWriteResponse>(
                service, 44)))
        .addMethod(
          getStreamingReadMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.StreamingReadRequest,
              com.intellij.platform.ijent.impl.proto.StreamingReadChunk>(
                service, 23)))
        .addMethod(
          getTruncateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.TruncateRequest,
              com.intellij.platform.ijent.impl.proto.TruncateResponse>(
                service, 24)))
        .addMethod(
          getInterruptProcessMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Pid,
              com.intellij.platform.ijent.impl.proto.Nothing>(
                service, 25)))
        .addMethod(
          getKillProcessMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Pid,
              com.intellij.platform.ijent.impl.proto.Nothing>(
                service, 26)))
        .addMethod(
          getResizePtyMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ResizePtyRequest,
              com.intellij.platform.ijent.impl.proto.ResizePtyResponse>(
                service, 27)))
        .addMethod(
          getStartProcessMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.MessageToProcess,
              com.intellij.platform.ijent.impl.proto.MessageFromProcess>(
                service, 45)))
        .addMethod(
          getAttachProcessStdoutMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Pid,
              com.intellij.platform.ijent.impl.proto.MessageFromProcessStream>(
                service, 28)))
        .addMethod(
          getAttachProcessStderrMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Pid,
              com.intellij.platform.ijent.impl.proto.MessageFromProcessStream>(
                service, 29)))
        .addMethod(
          getTerminateProcessMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Pid,
              com.intellij.platform.ijent.impl.proto.Nothing>(
                service, 30)))
        .addMethod(
          getListenOnUnixSocketMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn,
              com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut>(
                service, 46)))
        .addMethod(
          getForwardLocalPortMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ClientRequest,
              com.intellij.platform.ijent.impl.proto.ClientResponse>(
                service, 47)))
        .addMethod(
          getForwardRemotePortMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.ServerRequest,
              com.intellij.platform.ijent.impl.proto.ServerResponse>(
                service, 48)))
        .addMethod(
          getEnableVirtualSocketsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Nothing,
              com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse>(
                service, 31)))
        .addMethod(
          getEnableUnixSocketsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Nothing,
              com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse>(
                service, 32)))
        .addMethod(
          getIjentInfoMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Nothing,
              com.intellij.platform.ijent.impl.proto.IjentInfoResponse>(
                service, 33)))
        .addMethod(
          getGetEnvVariablesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest,
              com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse>(
                service, 34)))
        .addMethod(
          getFindExeInPathMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.FindExeInPathRequest,
              com.intellij.platform.ijent.impl.proto.Paths>(
                service, 35)))
        .addMethod(
          getCreateExternalCliMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest,
              com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse>(
                service, 36)))
        .addMethod(
          getDeleteExternalCliMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Path,
              com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse>(
                service, 37)))
        .addMethod(
          getAttachToExternalCliMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.MessageToExternalCli,
              com.intellij.platform.ijent.impl.proto.MessageFromExternalCli>(
                service, 49)))
        .addMethod(
          getLogLevelMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.LogLevelRequest,
              com.intellij.platform.ijent.impl.proto.Nothing>(
                service, 38)))
        .addMethod(
          getTestMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.TestRequest,
              com.intellij.platform.ijent.impl.proto.TestResponse>(
                service, 39)))
        .addMethod(
          getWatchChangesMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.Nothing,
              com.intellij.platform.ijent.impl.proto.WatchEvent>(
                service, 40)))
        .addMethod(
          getAddWatchRootsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.WatchRequest,
              com.intellij.platform.ijent.impl.proto.WatchResult>(
                service, 41)))
        .addMethod(
          getUnwatchMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.UnwatchRequest,
              com.intellij.platform.ijent.impl.proto.UnwatchResult>(
                service, 42)))
        .addMethod(
          getAcknowledgeStreamMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.intellij.platform.ijent.impl.proto.AcknowledgeStreamRequest,
              com.intellij.platform.ijent.impl.proto.AcknowledgeStreamResponse>(
                service, 43)))
        .build();
  }

  /**
   * Shared base for the schema suppliers. It gives gRPC tools the protobuf file and service behind
   * these descriptors without each subclass repeating the lookups.
   */
  private static abstract class IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    /**
     * Package-private constructor, so only the nested suppliers in this class create instances.
     */
    IjentGrpcBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Every supplier points at the same generated file descriptor, so file and service lookups
      // agree across methods.
      return IjentGrpcService.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The short service name is resolved inside the file's own package. It returns null if the
      // file declares no service of that name.
      return getFileDescriptor().findServiceByName("IjentGrpc");
    }
  }

  /**
   * Supplier attached to the service descriptor as a whole. It adds nothing to the base and exists
   * only to give the service-level schema its own type.
   */
  private static final class IjentGrpcFileDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier {
    IjentGrpcFileDescriptorSupplier() {}
  }

  /**
   * Adds the per-method schema lookup on top of the shared file and service lookups. Each instance
   * is bound to one method name.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Fixed at construction and never changed, so one supplier always describes the same method.
     */
    private final java.lang.String methodName;

    /**
     * The name must match the method as spelled in the proto service exactly, case included.
     */
    IjentGrpcMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup uses the plain method name, without the service prefix. Protobuf returns null
      // rather than throwing if the name is not in the service, so a mismatched name shows up as a
      // missing schema for that method.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Builds the service descriptor once, on first call, and returns the same instance afterwards.
   * It uses double-checked locking on the volatile field, so concurrent first callers still end up
   * with a single shared descriptor.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Reading the volatile field once into a local means the fast path costs a single volatile
    // read. It also means the value checked is the value returned.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The class object is the lock, so this block excludes any other code that synchronizes on
      // IjentGrpcGrpc.class.
      synchronized (IjentGrpcGrpc.class) {
        // Read again under the lock, since another thread may have built and stored the descriptor
        // while this one waited.
        result = serviceDescriptor;
        if (result == null) {
          // The assignment both publishes the finished descriptor to the shared field and keeps it
          // in the local variable returned below. The field is only written once the whole
          // descriptor is built, so no reader sees a partial one.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder("ijent_grpc.IjentGrpc")
              .setSchemaDescriptor(new IjentGrpcFileDescriptorSupplier())
              .addMethod(getCanonicalizeMethod())
              .addMethod(getCreateSymbolicLinkMethod())
              .addMethod(getCreateTemporaryEntryMethod())
              .addMethod(getGetRootDirectoriesMethod())
              .addMethod(getGetUserHomeMethod())
              .addMethod(getListDirectoryMethod())
              .addMethod(getListDirectoryWithAttrsMethod())
              .addMethod(getMakeAbsolutePathMethod())
              .addMethod(getSameFileMethod())
              .addMethod(getStatMethod())
              .addMethod(getCreateDirectoryMethod())
              .addMethod(getDeleteMethod())
              .addMethod(getCopyMethod())
              .addMethod(getMoveEntryMethod())
              .addMethod(getChangeAttributesMethod())
              .addMethod(getFileStoreInfoMethod())
              .addMethod(getWalkDirectoryMethod())
              .addMethod(getPrefetchDirectoriesMethod())
              .addMethod(getCloseFileMethod())
              .addMethod(getOpenFileMethod())
              .addMethod(getReadMethod())
              .addMethod(getSeekMethod())
              .addMethod(getWriteMethod())
              .addMethod(getStreamingWriteMethod())
              .addMethod(getStreamingReadMethod())
              .addMethod(getTruncateMethod())
              .addMethod(getInterruptProcessMethod())
              .addMethod(getKillProcessMethod())
              .addMethod(getResizePtyMethod())
              .addMethod(getStartProcessMethod())
              .addMethod(getAttachProcessStdoutMethod())
              .addMethod(getAttachProcessStderrMethod())
              .addMethod(getTerminateProcessMethod())
              .addMethod(getListenOnUnixSocketMethod())
              .addMethod(getForwardLocalPortMethod())
              .addMethod(getForwardRemotePortMethod())
              .addMethod(getEnableVirtualSocketsMethod())
              .addMethod(getEnableUnixSocketsMethod())
              .addMethod(getIjentInfoMethod())
              .addMethod(getGetEnvVariablesMethod())
              .addMethod(getFindExeInPathMethod())
              .addMethod(getCreateExternalCliMethod())
              .addMethod(getDeleteExternalCliMethod())
              .addMethod(getAttachToExternalCliMethod())
              .addMethod(getLogLevelMethod())
              .addMethod(getTestMethod())
              .addMethod(getWatchChangesMethod())
              .addMethod(getAddWatchRootsMethod())
              .addMethod(getUnwatchMethod())
              .addMethod(getAcknowledgeStreamMethod())
              .build();
        }
      }
    }
    // Never null here: either the first read found a descriptor, or this thread or the one holding
    // the lock built it.
    return result;
  }
}
