package com.intellij.platform.ijent.impl.proto;

/**
 * Cached gRPC method descriptors for the IjentGrpc service, each built on first use.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  /**
   * This must stay volatile. Double-checked locking depends on it, so that a thread that sees a
   * non-null reference also sees every write the building thread made before publishing it.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest,
      com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod;

  /**
   * fullMethodName here must equal what generateFullMethodName builds below:
   * "ijent_grpc.IjentGrpc" + "/" + "SameFile" gives "ijent_grpc.IjentGrpc/SameFile". A server that
   * registers a different name fails the call with UNIMPLEMENTED.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/SameFile",
      requestType = com.intellij.platform.ijent.impl.proto.SameFileRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.SameFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest,
      com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod() {
    // The local shadows the static field of the same name, so the field is always written with the
    // class qualifier.
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest, com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod;
    // The volatile field is read once into this local. On the fast path a non-null value is
    // returned without taking the lock, and returning the local avoids a second volatile read that
    // could in principle see a different value.
    if ((getSameFileMethod = IjentGrpcGrpc.getSameFileMethod) == null) {
      // Every getter in this class locks the same class monitor, so first-time builds of different
      // descriptors run one at a time. Once a field is set, its getter never takes the lock again.
      // Any other code that synchronizes on IjentGrpcGrpc.class contends with these builds.
      synchronized (IjentGrpcGrpc.class) {
        // Checked again under the lock because another thread may have built and published the
        // descriptor between the first check and entering the monitor. Without the second check
        // two descriptors could be built and the first one overwritten after callers had already
        // received it.
        if ((getSameFileMethod = IjentGrpcGrpc.getSameFileMethod) == null) {
          // The chained assignment sets the shared field and the local in one expression, so this
          // thread returns exactly the instance it published.
          IjentGrpcGrpc.getSameFileMethod = getSameFileMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.SameFileRequest, com.intellij.platform.ijent.impl.proto.SameFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "SameFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.SameFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.SameFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("SameFile"))
              .build();
        }
      }
    }
    // This may be the value read on the fast path or the one just built; both are the same
    // published instance.
    return getSameFileMethod;
  }

  /**
   * Null until getStatMethod first runs; after that it is never reassigned.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StatRequest,
      com.intellij.platform.ijent.impl.proto.StatResult> getStatMethod;

  /**
   * Unary Stat call. The response type is StatResult rather than a ...Response message like the
   * other calls, and the annotation, field and builder must all agree on it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Stat",
      requestType = com.intellij.platform.ijent.impl.proto.StatRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.StatResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StatRequest,
      com.intellij.platform.ijent.impl.proto.StatResult> getStatMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StatRequest, com.intellij.platform.ijent.impl.proto.StatResult> getStatMethod;
    if ((getStatMethod = IjentGrpcGrpc.getStatMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStatMethod = IjentGrpcGrpc.getStatMethod) == null) {
          IjentGrpcGrpc.getStatMethod = getStatMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.StatRequest, com.intellij.platform.ijent.impl.proto.StatResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Stat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.StatRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.StatResult.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Stat"))
              .build();
        }
      }
    }
    return getStatMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse> getCreateDirectoryMethod;

  /**
   * Unary CreateDirectory call, built on first use with the same double-checked pattern as
   * getSameFileMethod.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/CreateDirectory",
      requestType = com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse> getCreateDirectoryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest, com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse> getCreateDirectoryMethod;
    if ((getCreateDirectoryMethod = IjentGrpcGrpc.getCreateDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateDirectoryMethod = IjentGrpcGrpc.getCreateDirectoryMethod) == null) {
          IjentGrpcGrpc.getCreateDirectoryMethod = getCreateDirectoryMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest, com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "CreateDirectory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CreateDirectory"))
              .build();
        }
      }
    }
    return getCreateDirectoryMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.DeleteRequest,
      com.intellij.platform.ijent.impl.proto.DeleteResponse> getDeleteMethod;

  /**
   * Unary Delete call; one DeleteRequest yields exactly one DeleteResponse or an error status.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Delete",
      requestType = com.intellij.platform.ijent.impl.proto.DeleteRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.DeleteResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.DeleteRequest,
      com.intellij.platform.ijent.impl.proto.DeleteResponse> getDeleteMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.DeleteRequest, com.intellij.platform.ijent.impl.proto.DeleteResponse> getDeleteMethod;
    if ((getDeleteMethod = IjentGrpcGrpc.getDeleteMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getDeleteMethod = IjentGrpcGrpc.getDeleteMethod) == null) {
          IjentGrpcGrpc.getDeleteMethod = getDeleteMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.DeleteRequest, com.intellij.platform.ijent.impl.proto.DeleteResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Delete"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.DeleteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.DeleteResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Delete"))
              .build();
        }
      }
    }
    return getDeleteMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CopyRequest,
      com.intellij.platform.ijent.impl.proto.CopyResponse> getCopyMethod;

  /**
   * Unary Copy call; one CopyRequest yields exactly one CopyResponse or an error status.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Copy",
      requestType = com.intellij.platform.ijent.impl.proto.CopyRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.CopyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CopyRequest,
      com.intellij.platform.ijent.impl.proto.CopyResponse> getCopyMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CopyRequest, com.intellij.platform.ijent.impl.proto.CopyResponse> getCopyMethod;
    if ((getCopyMethod = IjentGrpcGrpc.getCopyMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCopyMethod = IjentGrpcGrpc.getCopyMethod) == null) {
          IjentGrpcGrpc.getCopyMethod = getCopyMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.CopyRequest, com.intellij.platform.ijent.impl.proto.CopyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Copy"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.CopyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.CopyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Copy"))
              .build();
        }
      }
    }
    return getCopyMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest,
      com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod;

  /**
   * The RPC is named MoveEntry while its messages are MoveRequest and MoveResponse. The method
   * name and the message names are independent, so renaming one does not rename the other.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/MoveEntry",
      requestType = com.intellij.platform.ijent.impl.proto.MoveRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.MoveResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest,
      com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest, com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod;
    if ((getMoveEntryMethod = IjentGrpcGrpc.getMoveEntryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getMoveEntryMethod = IjentGrpcGrpc.getMoveEntryMethod) == null) {
          // "MoveEntry" appears here, in the annotation and in the supplier; all three must change
          // together.
          IjentGrpcGrpc.getMoveEntryMethod = getMoveEntryMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.MoveRequest, com.intellij.platform.ijent.impl.proto.MoveResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "MoveEntry"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.MoveRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.MoveResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("MoveEntry"))
              .build();
        }
      }
    }
    return getMoveEntryMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest,
      com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse> getChangeAttributesMethod;

  /**
   * Unary ChangeAttributes call, built lazily like the others.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/ChangeAttributes",
      requestType = com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest,
      com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse> getChangeAttributesMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest, com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse> getChangeAttributesMethod;
    if ((getChangeAttributesMethod = IjentGrpcGrpc.getChangeAttributesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getChangeAttributesMethod = IjentGrpcGrpc.getChangeAttributesMethod) == null) {
          IjentGrpcGrpc.getChangeAttributesMethod = getChangeAttributesMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest, com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "ChangeAttributes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ChangeAttributes"))
              .build();
        }
      }
    }
    return getChangeAttributesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FileStoreRequest,
      com.intellij.platform.ijent.impl.proto.FileStoreResponse> getFileStoreInfoMethod;

  /**
   * FileStoreInfo takes FileStoreRequest and returns FileStoreResponse. As with MoveEntry, the
   * method name is not derived from the message names.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/FileStoreInfo",
      requestType = com.intellij.platform.ijent.impl.proto.FileStoreRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.FileStoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FileStoreRequest,
      com.intellij.platform.ijent.impl.proto.FileStoreResponse> getFileStoreInfoMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FileStoreRequest, com.intellij.platform.ijent.impl.proto.FileStoreResponse> getFileStoreInfoMethod;
    if ((getFileStoreInfoMethod = IjentGrpcGrpc.getFileStoreInfoMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getFileStoreInfoMethod = IjentGrpcGrpc.getFileStoreInfoMethod) == null) {
          IjentGrpcGrpc.getFileStoreInfoMethod = getFileStoreInfoMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.FileStoreRequest, com.intellij.platform.ijent.impl.proto.FileStoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "FileStoreInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.FileStoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.FileStoreResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("FileStoreInfo"))
              .build();
        }
      }
    }
    return getFileStoreInfoMethod;
  }

  /**
   * Null until getWalkDirectoryMethod first runs; after that it is never reassigned.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod;

  /**
   * The methodType here and setType below must both say SERVER_STREAMING. A single
   * WalkDirectoryRequest yields zero or more WalkDirectoryBatchMessage responses, so callers need
   * a streaming call and not a unary one.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/WalkDirectory",
      requestType = com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest, com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod;
    if ((getWalkDirectoryMethod = IjentGrpcGrpc.getWalkDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getWalkDirectoryMethod = IjentGrpcGrpc.getWalkDirectoryMethod) == null) {
          // The marshallers parse each streamed batch independently with the
          // WalkDirectoryBatchMessage default instance's parser.
          IjentGrpcGrpc.getWalkDirectoryMethod = getWalkDirectoryMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest, com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "WalkDirectory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("WalkDirectory"))
              .build();
        }
      }
    }
    return getWalkDirectoryMethod;
  }

  /**
   * Its second type argument is the same WalkDirectoryBatchMessage used by getWalkDirectoryMethod.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;

  /**
   * Also server streaming, and it shares WalkDirectoryBatchMessage as its response type with
   * WalkDirectory. One PrefetchDirectoriesRequest opens a stream of batches, so code that consumes
   * batches can serve both calls.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/PrefetchDirectories",
      requestType = com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest, com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;
    if ((getPrefetchDirectoriesMethod = IjentGrpcGrpc.getPrefetchDirectoriesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getPrefetchDirectoriesMethod = IjentGrpcGrpc.getPrefetchDirectoriesMethod) == null) {
          // The request marshaller differs from WalkDirectory's, while the response marshaller is
          // built from the same message type.
          IjentGrpcGrpc.getPrefetchDirectoriesMethod = getPrefetchDirectoriesMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest, com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "PrefetchDirectories"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("PrefetchDirectories"))
              .build();
        }
      }
    }
    return getPrefetchDirectoriesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CloseFileRequest,
      com.intellij.platform.ijent.impl.proto.CloseFileResponse> getCloseFileMethod;

  /**
   * Unary CloseFile call. Its descriptor is independent of OpenFile's, so either may be built
   * first.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/CloseFile",
      requestType = com.intellij.platform.ijent.impl.proto.CloseFileRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.CloseFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CloseFileRequest,
      com.intellij.platform.ijent.impl.proto.CloseFileResponse> getCloseFileMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CloseFileRequest, com.intellij.platform.ijent.impl.proto.CloseFileResponse> getCloseFileMethod;
    if ((getCloseFileMethod = IjentGrpcGrpc.getCloseFileMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCloseFileMethod = IjentGrpcGrpc.getCloseFileMethod) == null) {
          IjentGrpcGrpc.getCloseFileMethod = getCloseFileMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.CloseFileRequest, com.intellij.platform.ijent.impl.proto.CloseFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "CloseFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.CloseFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.CloseFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CloseFile"))
              .build();
        }
      }
    }
    return getCloseFileMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.OpenFileRequest,
      com.intellij.platform.ijent.impl.proto.OpenFileResponse> getOpenFileMethod;

  /**
   * Unary OpenFile call, built on first use under the shared class lock.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/OpenFile",
      requestType = com.intellij.platform.ijent.impl.proto.OpenFileRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.OpenFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.OpenFileRequest,
      com.intellij.platform.ijent.impl.proto.OpenFileResponse> getOpenFileMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.OpenFileRequest, com.intellij.platform.ijent.impl.proto.OpenFileResponse> getOpenFileMethod;
    if ((getOpenFileMethod = IjentGrpcGrpc.getOpenFileMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getOpenFileMethod = IjentGrpcGrpc.getOpenFileMethod) == null) {
          IjentGrpcGrpc.getOpenFileMethod = getOpenFileMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.OpenFileRequest, com.intellij.platform.ijent.impl.proto.OpenFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "OpenFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.OpenFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.OpenFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("OpenFile"))
              .build();
        }
      }
    }
    return getOpenFileMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ReadRequest,
      com.intellij.platform.ijent.impl.proto.ReadResponse> getReadMethod;

  /**
   * Unary Read call: one ReadRequest, one ReadResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Read",
      requestType = com.intellij.platform.ijent.impl.proto.ReadRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.ReadResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ReadRequest,
      com.intellij.platform.ijent.impl.proto.ReadResponse> getReadMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ReadRequest, com.intellij.platform.ijent.impl.proto.ReadResponse> getReadMethod;
    if ((getReadMethod = IjentGrpcGrpc.getReadMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getReadMethod = IjentGrpcGrpc.getReadMethod) == null) {
          IjentGrpcGrpc.getReadMethod = getReadMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ReadRequest, com.intellij.platform.ijent.impl.proto.ReadResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Read"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ReadRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ReadResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Read"))
              .build();
        }
      }
    }
    return getReadMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SeekRequest,
      com.intellij.platform.ijent.impl.proto.SeekResponse> getSeekMethod;

  /**
   * Unary Seek call: one SeekRequest, one SeekResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Seek",
      requestType = com.intellij.platform.ijent.impl.proto.SeekRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.SeekResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SeekRequest,
      com.intellij.platform.ijent.impl.proto.SeekResponse> getSeekMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SeekRequest, com.intellij.platform.ijent.impl.proto.SeekResponse> getSeekMethod;
    if ((getSeekMethod = IjentGrpcGrpc.getSeekMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getSeekMethod = IjentGrpcGrpc.getSeekMethod) == null) {
          IjentGrpcGrpc.getSeekMethod = getSeekMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.SeekRequest, com.intellij.platform.ijent.impl.proto.SeekResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Seek"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.SeekRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.SeekResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Seek"))
              .build();
        }
      }
    }
    return getSeekMethod;
  }

  /**
   * Resolves the protobuf descriptor of a single method by name, on demand. The service-level
   * descriptor comes from the inherited getServiceDescriptor, so every instance looks up the same
   * service.
   */
  private static final class IjentGrpcMethodDescriptorSupplier extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * The proto method name exactly as passed by the getters, e.g. "SameFile". It is the only
     * state an instance holds.
     */
    private final String methodName;

    /**
     * One instance is created per descriptor build, which happens once per method unless the
     * lock-protected build races are bypassed.
     */
    IjentGrpcMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the service descriptor has no method with this exact
      // name. The string given to the constructor must therefore match the proto method name, e.g.
      // "MoveEntry" and not the "Move" of its request type.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

}
