package com.intellij.platform.ijent.impl.proto;

/**
 * Holds one lazily built MethodDescriptor per RPC of the service named by SERVICE_NAME. Each
 * descriptor is created at most once, then shared by every caller.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  /**
   * Only static members are used, so no instance is ever created.
   */
  private IjentGrpcGrpc() {}

  /**
   * Every full method name starts with this prefix. generateFullMethodName joins it to the method
   * with a '/', so Canonicalize becomes "ijent_grpc.IjentGrpc/Canonicalize". The peer matches
   * calls on that exact string, so changing it breaks every RPC on the wire.
   */
  public static final java.lang.String SERVICE_NAME = "ijent_grpc.IjentGrpc";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod;

  /**
   * The name, types and method type in this annotation must match what the builder below sets. If
   * they drift apart, the annotation describes a different RPC than the descriptor actually used.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "Canonicalize",
          requestType = com.intellij.platform.ijent.impl.proto.Path.class,
          responseType = com.intellij.platform.ijent.impl.proto.CanonicalizeResult.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod() {
    // This is double-checked locking. The volatile field is read once into this local, so the
    // common path costs a single volatile read and returns the same object it tested.
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path, com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod;
    // Fast path: once the descriptor exists, no lock is taken.
    if ((getCanonicalizeMethod = IjentGrpcGrpc.getCanonicalizeMethod) == null) {
      // The lock is the class object, which every getter here shares. The first builds of
      // different descriptors wait on each other, but later calls never reach this point.
      synchronized (IjentGrpcGrpc.class) {
        // Re-check under the lock. Another thread may have built and published the descriptor
        // while this one was waiting. Without this check, two different descriptor objects could
        // be handed out.
        if ((getCanonicalizeMethod = IjentGrpcGrpc.getCanonicalizeMethod) == null) {
          // The field is written only after build() returns a complete object. Because the field
          // is volatile, other threads never see a half-built descriptor.
          IjentGrpcGrpc.getCanonicalizeMethod = getCanonicalizeMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Path, com.intellij.platform.ijent.impl.proto.CanonicalizeResult>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Canonicalize"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Path.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.CanonicalizeResult.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Canonicalize"))
                          .build();
        }
      }
    }
    // Returns the local copy, which is never null here. A second read of the volatile field is
    // avoided.
    return getCanonicalizeMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest,
          com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "CreateSymbolicLink",
          requestType = com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest.class,
          responseType = com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest,
          com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod() {
    // Same lazy, lock-once pattern as getCanonicalizeMethod. Only the types and the method name
    // "CreateSymbolicLink" differ.
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest, com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;
    if ((getCreateSymbolicLinkMethod = IjentGrpcGrpc.getCreateSymbolicLinkMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateSymbolicLinkMethod = IjentGrpcGrpc.getCreateSymbolicLinkMethod) == null) {
          IjentGrpcGrpc.getCreateSymbolicLinkMethod = getCreateSymbolicLinkMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest, com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CreateSymbolicLink"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CreateSymbolicLink"))
                          .build();
        }
      }
    }
    // Never null: either read non-null or just built.
    return getCreateSymbolicLinkMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest,
          com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "CreateTemporaryEntry",
          requestType = com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest.class,
          responseType = com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest,
          com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod() {
    // Same lazy pattern, for "CreateTemporaryEntry".
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest, com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;
    if ((getCreateTemporaryEntryMethod = IjentGrpcGrpc.getCreateTemporaryEntryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateTemporaryEntryMethod = IjentGrpcGrpc.getCreateTemporaryEntryMethod) == null) {
          IjentGrpcGrpc.getCreateTemporaryEntryMethod = getCreateTemporaryEntryMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest, com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CreateTemporaryEntry"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CreateTemporaryEntry"))
                          .build();
        }
      }
    }
    return getCreateTemporaryEntryMethod;
  }

  /**
   * The request type is Nothing, so a caller sends its default (empty) message.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "GetRootDirectories",
          requestType = com.intellij.platform.ijent.impl.proto.Nothing.class,
          responseType = com.intellij.platform.ijent.impl.proto.Paths.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod() {
    // Same lazy pattern, for "GetRootDirectories". The response type Paths is the same type
    // FindExeInPath returns.
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod;
    if ((getGetRootDirectoriesMethod = IjentGrpcGrpc.getGetRootDirectoriesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getGetRootDirectoriesMethod = IjentGrpcGrpc.getGetRootDirectoriesMethod) == null) {
          IjentGrpcGrpc.getGetRootDirectoriesMethod = getGetRootDirectoriesMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Nothing, com.intellij.platform.ijent.impl.proto.Paths>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetRootDirectories"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Paths.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("GetRootDirectories"))
                          .build();
        }
      }
    }
    return getGetRootDirectoriesMethod;
  }

  /**
   * Also takes Nothing; the reply is a single Path.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Path> getGetUserHomeMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "GetUserHome",
          requestType = com.intellij.platform.ijent.impl.proto.Nothing.class,
          responseType = com.intellij.platform.ijent.impl.proto.Path.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Path> getGetUserHomeMethod() {
    // Same lazy pattern, for "GetUserHome".
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, com.intellij.platform.ijent.impl.proto.Path> getGetUserHomeMethod;
    if ((getGetUserHomeMethod = IjentGrpcGrpc.getGetUserHomeMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getGetUserHomeMethod = IjentGrpcGrpc.getGetUserHomeMethod) == null) {
          IjentGrpcGrpc.getGetUserHomeMethod = getGetUserHomeMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Nothing, com.intellij.platform.ijent.impl.proto.Path>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetUserHome"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Path.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("GetUserHome"))
                          .build();
        }
      }
    }
    return getGetUserHomeMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "ListDirectory",
          requestType = com.intellij.platform.ijent.impl.proto.ListDirectoryRequest.class,
          responseType = com.intellij.platform.ijent.impl.proto.ListDirectoryResponse.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod() {
    // Same lazy pattern, for "ListDirectory".
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod;
    if ((getListDirectoryMethod = IjentGrpcGrpc.getListDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListDirectoryMethod = IjentGrpcGrpc.getListDirectoryMethod) == null) {
          IjentGrpcGrpc.getListDirectoryMethod = getListDirectoryMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, com.intellij.platform.ijent.impl.proto.ListDirectoryResponse>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ListDirectory"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.ListDirectoryRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.ListDirectoryResponse.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ListDirectory"))
                          .build();
        }
      }
    }
    return getListDirectoryMethod;
  }

  /**
   * Uses exactly the same request and response types as ListDirectory. Only the method name tells
   * the two RPCs apart, so the name string must not be copied between them.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "ListDirectoryWithAttrs",
          requestType = com.intellij.platform.ijent.impl.proto.ListDirectoryRequest.class,
          responseType = com.intellij.platform.ijent.impl.proto.ListDirectoryResponse.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod() {
    // Same lazy pattern, for "ListDirectoryWithAttrs".
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod;
    if ((getListDirectoryWithAttrsMethod = IjentGrpcGrpc.getListDirectoryWithAttrsMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListDirectoryWithAttrsMethod = IjentGrpcGrpc.getListDirectoryWithAttrsMethod) == null) {
          IjentGrpcGrpc.getListDirectoryWithAttrsMethod = getListDirectoryWithAttrsMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, com.intellij.platform.ijent.impl.proto.ListDirectoryResponse>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ListDirectoryWithAttrs"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.ListDirectoryRequest.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.ListDirectoryResponse.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ListDirectoryWithAttrs"))
                          .build();
        }
      }
    }
    return getListDirectoryWithAttrsMethod;
  }

  /**
   * Path is both the request type and the response type. Canonicalize takes the same Path request
   * but answers with CanonicalizeResult.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.Path> getMakeAbsolutePathMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "MakeAbsolutePath",
          requestType = com.intellij.platform.ijent.impl.proto.Path.class,
          responseType = com.intellij.platform.ijent.impl.proto.Path.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.Path> getMakeAbsolutePathMethod() {
    // Same lazy pattern, for "MakeAbsolutePath".
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path, com.intellij.platform.ijent.impl.proto.Path> getMakeAbsolutePathMethod;
    if ((getMakeAbsolutePathMethod = IjentGrpcGrpc.getMakeAbsolutePathMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getMakeAbsolutePathMethod = IjentGrpcGrpc.getMakeAbsolutePathMethod) == null) {
          IjentGrpcGrpc.getMakeAbsolutePathMethod = getMakeAbsolutePathMethod =
                  io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Path, com.intellij.platform.ijent.impl.proto.Path>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "MakeAbsolutePath"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Path.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  com.intellij.platform.ijent.impl.proto.Path.getDefaultInstance()))
                          .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("MakeAbsolutePath"))
                          .build();
        }
      }
    }
    return getMakeAbsolutePathMethod;
  }

  /**
   * The fields from here on are descriptor caches of the same kind. Each is null until first built
   * and is published through its volatile write.
   */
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

  /**
   * WalkDirectory and PrefetchDirectories take different requests but share
   * WalkDirectoryBatchMessage as the response type.
   */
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
   * InterruptProcess, KillProcess and TerminateProcess all take Pid and return Nothing. Only their
   * method names distinguish them.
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
   * The stdout and stderr attach methods share both the Pid request and the
   * MessageFromProcessStream response. Again, only the name tells them apart.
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

  /**
   * EnableVirtualSockets, EnableUnixSockets and IjentInfo take Nothing but each has its own
   * response type.
   */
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

  /**
   * DeleteExternalCli takes a plain Path, while CreateExternalCli takes its own request message.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse> getDeleteExternalCliMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToExternalCli,
          com.intellij.platform.ijent.impl.proto.MessageFromExternalCli> getAttachToExternalCliMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.LogLevelRequest,
          com.intellij.platform.ijent.impl.proto.Nothing> getLogLevelMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TestRequest,
          com.intellij.platform.ijent.impl.proto.TestResponse> getTestMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.WatchEvent> getWatchChangesMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WatchRequest,
          com.intellij.platform.ijent.impl.proto.WatchResult> getAddWatchRootsMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.UnwatchRequest,
          com.intellij.platform.ijent.impl.proto.UnwatchResult> getUnwatchMethod;

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.AcknowledgeStreamRequest,
          com.intellij.platform.ijent.impl.proto.AcknowledgeStreamResponse> getAcknowledgeStreamMethod;

  /**
   * The ids run 0 to 49 with no gaps, one per RPC. They do not follow the order of the descriptor
   * fields above. Ids 44 to 49 go to StreamingWrite, StartProcess, ListenOnUnixSocket,
   * ForwardLocalPort, ForwardRemotePort and AttachToExternalCli, after all the others. Each value
   * must stay unique, so a new method needs a new number rather than a reused one.
   */
  private static final int METHODID_CANONICALIZE = 0;
  private static final int METHODID_CREATE_SYMBOLIC_LINK = 1;
  private static final int METHODID_CREATE_TEMPORARY_ENTRY = 2;
  private static final int METHODID_GET_ROOT_DIRECTORIES = 3;
  private static final int METHODID_GET_USER_HOME = 4;
  private static final int METHODID_LIST_DIRECTORY = 5;
  private static final int METHODID_LIST_DIRECTORY_WITH_ATTRS = 6;
  private static final int METHODID_MAKE_ABSOLUTE_PATH = 7;
  private static final int METHODID_SAME_FILE = 8;
  private static final int METHODID_STAT = 9;
  private static final int METHODID_CREATE_DIRECTORY = 10;
  private static final int METHODID_DELETE = 11;
  private static final int METHODID_COPY = 12;
  private static final int METHODID_MOVE_ENTRY = 13;
  private static final int METHODID_CHANGE_ATTRIBUTES = 14;
  private static final int METHODID_FILE_STORE_INFO = 15;
  private static final int METHODID_WALK_DIRECTORY = 16;
  private static final int METHODID_PREFETCH_DIRECTORIES = 17;
  private static final int METHODID_CLOSE_FILE = 18;
  private static final int METHODID_OPEN_FILE = 19;
  private static final int METHODID_READ = 20;
  private static final int METHODID_SEEK = 21;
  private static final int METHODID_WRITE = 22;
  private static final int METHODID_STREAMING_READ = 23;
  private static final int METHODID_TRUNCATE = 24;
  private static final int METHODID_INTERRUPT_PROCESS = 25;
  private static final int METHODID_KILL_PROCESS = 26;
  private static final int METHODID_RESIZE_PTY = 27;
  private static final int METHODID_ATTACH_PROCESS_STDOUT = 28;
  private static final int METHODID_ATTACH_PROCESS_STDERR = 29;
  private static final int METHODID_TERMINATE_PROCESS = 30;
  private static final int METHODID_ENABLE_VIRTUAL_SOCKETS = 31;
  private static final int METHODID_ENABLE_UNIX_SOCKETS = 32;
  private static final int METHODID_IJENT_INFO = 33;
  private static final int METHODID_GET_ENV_VARIABLES = 34;
  private static final int METHODID_FIND_EXE_IN_PATH = 35;
  private static final int METHODID_CREATE_EXTERNAL_CLI = 36;
  private static final int METHODID_DELETE_EXTERNAL_CLI = 37;
  private static final int METHODID_LOG_LEVEL = 38;
  private static final int METHODID_TEST = 39;
  private static final int METHODID_WATCH_CHANGES = 40;
  private static final int METHODID_ADD_WATCH_ROOTS = 41;
  private static final int METHODID_UNWATCH = 42;
  private static final int METHODID_ACKNOWLEDGE_STREAM = 43;
  private static final int METHODID_STREAMING_WRITE = 44;
  private static final int METHODID_START_PROCESS = 45;
  private static final int METHODID_LISTEN_ON_UNIX_SOCKET = 46;
  private static final int METHODID_FORWARD_LOCAL_PORT = 47;
  private static final int METHODID_FORWARD_REMOTE_PORT = 48;
  private static final int METHODID_ATTACH_TO_EXTERNAL_CLI = 49;

  /**
   * Null until first built. Volatile, like the method descriptor caches, so a published value is
   * seen in full by all threads.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Ties each method descriptor back to its protobuf schema entry by name. An instance is attached
   * through setSchemaDescriptor when a descriptor is built.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
          extends IjentGrpcBaseDescriptorSupplier
          implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Must equal the method name as declared in the proto service, for example "Canonicalize". It
     * is the key used in the lookup below.
     */
    private final java.lang.String methodName;

    /**
     * Stores only the name; no lookup is done at construction. A wrong name goes unnoticed until
     * getMethodDescriptor is called.
     */
    IjentGrpcMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the service has no method with this exact,
      // case-sensitive name. Callers then get null instead of an exception.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }
}
