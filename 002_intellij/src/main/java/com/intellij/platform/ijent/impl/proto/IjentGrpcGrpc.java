/*
 * Describes the ijent_grpc.IjentGrpc service to gRPC. Each of its fifty RPCs gets a
 * MethodDescriptor that is built on first request, cached in a volatile static field and shared by
 * every other part of the class. The stub factories and IjentGrpcBlockingStub use those
 * descriptors to send calls over a Channel, while AsyncService and bindService pair the same
 * descriptors with server handlers. getServiceDescriptor gathers every descriptor into one service
 * description, and the nested descriptor suppliers tie each descriptor back to the protobuf schema
 * by name. All lazy building shares one class-level lock, so calls may come in any order and from
 * any thread.
 */
package com.intellij.platform.ijent.impl.proto;

import io.grpc.MethodDescriptor;

/**
 * Only static members and nested types live here. No per-instance state exists: every cached value
 * is a static field written while holding the monitor of IjentGrpcGrpc.class and read without it
 * afterwards.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  /**
   * Private and empty: every entry point is static, so an instance would have nothing to hold.
   */
  private IjentGrpcGrpc() {}

  /**
   * Service prefix for every full method name. For example, generateFullMethodName(SERVICE_NAME,
   * "Stat") yields "ijent_grpc.IjentGrpc/Stat", the path a client sends and a server routes on.
   * The same text also appears as a string literal in many getters and in getServiceDescriptor, so
   * any change here must be made there as well, or clients and the server registry will disagree
   * about names.
   */
  public static final java.lang.String SERVICE_NAME = "ijent_grpc.IjentGrpc";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod;

  /**
   * Records the full name, message types and call type of Canonicalize as annotation metadata that
   * can be read by reflection. The values repeat what the builder in the method body sets, so a
   * change to one must be mirrored in the other.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "Canonicalize",
          requestType = com.intellij.platform.ijent.impl.proto.Path.class,
          responseType = com.intellij.platform.ijent.impl.proto.CanonicalizeResult.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod() {
    // Copies the volatile field into a local. The common path then costs a single volatile read,
    // and the value returned is exactly the one that was tested, even if another thread writes the
    // field in between.
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path, com.intellij.platform.ijent.impl.proto.CanonicalizeResult> getCanonicalizeMethod;
    // Fast path: once the descriptor exists, no lock is taken. A MethodDescriptor does not change
    // after build(), so one instance can be shared by all threads and calls without further
    // guarding.
    if ((getCanonicalizeMethod = IjentGrpcGrpc.getCanonicalizeMethod) == null) {
      // Locks on the class object. This is the same monitor used by every other descriptor getter
      // and by getServiceDescriptor. Java monitors are reentrant, so getServiceDescriptor can call
      // this getter while it already holds the lock, without deadlocking.
      synchronized (IjentGrpcGrpc.class) {
        // Second check under the lock. A thread that lost the race sees the descriptor that
        // another thread just built and does not build its own, so the field is assigned at most
        // once.
        if ((getCanonicalizeMethod = IjentGrpcGrpc.getCanonicalizeMethod) == null) {
          // Assigns the field and the local in one expression. The chain sets the UNARY type, the
          // full name "ijent_grpc.IjentGrpc/Canonicalize", Path and CanonicalizeResult marshallers
          // taken from their default instances, and a schema supplier that resolves "Canonicalize"
          // inside the protobuf service. The volatile write then makes the finished object visible
          // to other threads.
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
    // Never null at this point: either the first read found a descriptor, or one was read or built
    // while the lock was held.
    return getCanonicalizeMethod;
  }

  /**
   * Cache for the CreateSymbolicLink descriptor. It is null until getCreateSymbolicLinkMethod
   * first runs and is not reassigned after that. The volatile modifier is what lets the unlocked
   * first read in the getter see a fully built descriptor rather than a half-initialized one.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest,
          com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;
  /**
   * Same double-checked build as getCanonicalizeMethod, here for the unary CreateSymbolicLink
   * call. The blocking stub's createSymbolicLink, the AsyncService default and bindService
   * (handler id 1, equal to METHODID_CREATE_SYMBOLIC_LINK) all obtain the descriptor through this
   * method, so they share one instance.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest,
          com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest, com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse> getCreateSymbolicLinkMethod;
    if ((getCreateSymbolicLinkMethod = IjentGrpcGrpc.getCreateSymbolicLinkMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateSymbolicLinkMethod = IjentGrpcGrpc.getCreateSymbolicLinkMethod) == null) {
          // The request marshaller decodes with the parser of CreateSymbolicLinkRequest's default
          // instance, and the response marshaller with that of CreateSymbolicLinkResponse. Client
          // and server must agree on this pair, and they do because both reach this one cached
          // descriptor.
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
    return getCreateSymbolicLinkMethod;
  }

  /**
   * Cache for the CreateTemporaryEntry descriptor. It is written once under the class lock by the
   * getter below and is read without locking afterwards.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest,
          com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;
  /**
   * Unary CreateTemporaryEntry: one CreateTemporaryEntryRequest in, one
   * CreateTemporaryEntryResponse out. METHODID_CREATE_TEMPORARY_ENTRY is 2, the same id that
   * bindService passes for this call.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest,
          com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest, com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse> getCreateTemporaryEntryMethod;
    if ((getCreateTemporaryEntryMethod = IjentGrpcGrpc.getCreateTemporaryEntryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateTemporaryEntryMethod = IjentGrpcGrpc.getCreateTemporaryEntryMethod) == null) {
          // setSampledToLocalTracing(true) in this chain marks the method for sampling by gRPC's
          // local tracing. Every descriptor in this class sets it the same way, so all RPCs of the
          // service are treated alike.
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
   * Cache for GetRootDirectories, whose request is the Nothing message and whose reply is Paths.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod;
  /**
   * Builds the unary GetRootDirectories descriptor on first call. Several RPCs share message
   * types: Nothing is also the request of GetUserHome, EnableVirtualSockets, EnableUnixSockets,
   * IjentInfo and WatchChanges. For that reason the full method name, not the message types, is
   * what tells these calls apart.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, com.intellij.platform.ijent.impl.proto.Paths> getGetRootDirectoriesMethod;
    if ((getGetRootDirectoriesMethod = IjentGrpcGrpc.getGetRootDirectoriesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getGetRootDirectoriesMethod = IjentGrpcGrpc.getGetRootDirectoriesMethod) == null) {
          // The full name becomes "ijent_grpc.IjentGrpc/GetRootDirectories". The schema supplier
          // is given only "GetRootDirectories", the simple name that findMethodByName expects.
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
   * Cache for GetUserHome, a call from Nothing to Path. Path is also the request of Canonicalize,
   * MakeAbsolutePath and DeleteExternalCli.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Path> getGetUserHomeMethod;
  /**
   * Lazily builds the unary GetUserHome descriptor. The blocking stub's getUserHome returns the
   * decoded Path directly, and bindService registers the call with handler id 4.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.Path> getGetUserHomeMethod() {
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
  /**
   * Cache for ListDirectory, filled on the first call to the getter below.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod;
  /**
   * ListDirectory and ListDirectoryWithAttrs both take ListDirectoryRequest and return
   * ListDirectoryResponse. Their descriptors differ only in the full name and the schema lookup
   * name, so each keeps its own cache field and its own handler id (5 and 6).
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryMethod;
    if ((getListDirectoryMethod = IjentGrpcGrpc.getListDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListDirectoryMethod = IjentGrpcGrpc.getListDirectoryMethod) == null) {
          // Both marshallers here are built from the same default instances as those of
          // ListDirectoryWithAttrs. Handing one method's descriptor to the other's call would
          // still encode and decode, but the full name would route the call to the other server
          // method.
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
   * Cache for ListDirectoryWithAttrs. It is kept apart from the ListDirectory field even though
   * both hold descriptors of the same generic type.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod;
  /**
   * Builds ListDirectoryWithAttrs on first use under the class lock. Because the field and the
   * local are assigned together, no caller ever sees the field hold anything other than the final
   * descriptor.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListDirectoryRequest, com.intellij.platform.ijent.impl.proto.ListDirectoryResponse> getListDirectoryWithAttrsMethod;
    if ((getListDirectoryWithAttrsMethod = IjentGrpcGrpc.getListDirectoryWithAttrsMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListDirectoryWithAttrsMethod = IjentGrpcGrpc.getListDirectoryWithAttrsMethod) == null) {
          // The full name "ijent_grpc.IjentGrpc/ListDirectoryWithAttrs" and the supplier name are
          // the only places where this descriptor differs from that of ListDirectory.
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
   * Cache for MakeAbsolutePath, the only RPC here whose request and response are both Path.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.Path> getMakeAbsolutePathMethod;
  /**
   * Unary MakeAbsolutePath. Request and response share the Path type, so both marshallers below
   * are created from Path.getDefaultInstance(), one for each direction.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.Path> getMakeAbsolutePathMethod() {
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
   * Cache for SameFile. Its getter comes later, after the supplier class, but follows the same
   * lock-and-publish sequence as the getters above.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest,
          com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod;

  /**
   * Cache for Stat, which answers a StatRequest with a StatResult. It is built by getStatMethod.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StatRequest,
          com.intellij.platform.ijent.impl.proto.StatResult> getStatMethod;

  /**
   * Cache for CreateDirectory, a unary call from CreateDirectoryRequest to
   * CreateDirectoryResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse> getCreateDirectoryMethod;

  /**
   * Cache for Delete; its handler id is 11.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.DeleteRequest,
          com.intellij.platform.ijent.impl.proto.DeleteResponse> getDeleteMethod;

  /**
   * Cache for Copy, unary, with handler id 12.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CopyRequest,
          com.intellij.platform.ijent.impl.proto.CopyResponse> getCopyMethod;

  /**
   * Cache for MoveEntry. The RPC and its getter are named MoveEntry while the messages are
   * MoveRequest and MoveResponse; METHODID_MOVE_ENTRY is 13.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest,
          com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod;

  /**
   * Cache for ChangeAttributes, built by getChangeAttributesMethod with handler id 14.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest,
          com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse> getChangeAttributesMethod;

  /**
   * Cache for FileStoreInfo, a unary call from FileStoreRequest to FileStoreResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FileStoreRequest,
          com.intellij.platform.ijent.impl.proto.FileStoreResponse> getFileStoreInfoMethod;

  /**
   * Cache for WalkDirectory, a server-streaming call: one WalkDirectoryRequest produces a sequence
   * of WalkDirectoryBatchMessage replies.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest,
          com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod;

  /**
   * Cache for PrefetchDirectories. It is also server streaming and shares the
   * WalkDirectoryBatchMessage reply type with WalkDirectory.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest,
          com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;

  /**
   * Cache for CloseFile, unary, handler id 18.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CloseFileRequest,
          com.intellij.platform.ijent.impl.proto.CloseFileResponse> getCloseFileMethod;

  /**
   * Cache for OpenFile, unary, handler id 19.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.OpenFileRequest,
          com.intellij.platform.ijent.impl.proto.OpenFileResponse> getOpenFileMethod;

  /**
   * Cache for Read, a unary call; StreamingRead has its own field and descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ReadRequest,
          com.intellij.platform.ijent.impl.proto.ReadResponse> getReadMethod;

  /**
   * Cache for Seek, unary from SeekRequest to SeekResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SeekRequest,
          com.intellij.platform.ijent.impl.proto.SeekResponse> getSeekMethod;

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest,
          com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod;

  /**
   * Cache for StreamingWrite, a bidirectional call whose request type is StreamingWriteMessage and
   * whose response type is StreamingWriteResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage,
          com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod;

  /**
   * Cache for StreamingRead, server streaming: one StreamingReadRequest produces many
   * StreamingReadChunk replies.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest,
          com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod;

  /**
   * Cache for Truncate, unary, handler id 24.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TruncateRequest,
          com.intellij.platform.ijent.impl.proto.TruncateResponse> getTruncateMethod;

  /**
   * Cache for InterruptProcess. This call, KillProcess and TerminateProcess all map a Pid to
   * Nothing and are told apart only by name.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
          com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod;

  /**
   * Cache for KillProcess, which has the same Pid-to-Nothing shape as InterruptProcess.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
          com.intellij.platform.ijent.impl.proto.Nothing> getKillProcessMethod;

  /**
   * Cache for ResizePty, unary from ResizePtyRequest to ResizePtyResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ResizePtyRequest,
          com.intellij.platform.ijent.impl.proto.ResizePtyResponse> getResizePtyMethod;

  /**
   * Cache for StartProcess, which is bidirectional: MessageToProcess flows from client to server
   * and MessageFromProcess flows back, both within one call.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess,
          com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod;

  /**
   * Cache for AttachProcessStdout, server streaming from a Pid to a sequence of
   * MessageFromProcessStream messages.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
          com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod;

  /**
   * Cache for AttachProcessStderr, which uses the same message types as AttachProcessStdout under
   * a different name.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
          com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStderrMethod;

  /**
   * Cache for TerminateProcess, the third Pid-to-Nothing call.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
          com.intellij.platform.ijent.impl.proto.Nothing> getTerminateProcessMethod;

  /**
   * Cache for ListenOnUnixSocket, bidirectional between ListenOnUnixSocketIn and
   * ListenOnUnixSocketOut.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn,
          com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut> getListenOnUnixSocketMethod;

  /**
   * Cache for ForwardLocalPort, bidirectional, carrying ClientRequest one way and ClientResponse
   * the other.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest,
          com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod;

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ServerRequest,
          com.intellij.platform.ijent.impl.proto.ServerResponse> getForwardRemotePortMethod;

  /**
   * Cache for EnableVirtualSockets, from Nothing to EnableVirtualSocketsResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod;

  /**
   * Cache for EnableUnixSockets, from Nothing to EnableUnixSocketsResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse> getEnableUnixSocketsMethod;

  /**
   * Cache for IjentInfo, from Nothing to IjentInfoResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.IjentInfoResponse> getIjentInfoMethod;

  /**
   * Cache for GetEnvVariables, unary, handler id 34.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest,
          com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse> getGetEnvVariablesMethod;

  /**
   * Cache for FindExeInPath, which answers with the same Paths message as GetRootDirectories.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.FindExeInPathRequest,
          com.intellij.platform.ijent.impl.proto.Paths> getFindExeInPathMethod;

  /**
   * Cache for CreateExternalCli, which is server streaming: its getter sets SERVER_STREAMING and
   * the blocking stub returns an Iterator of CreateExternalCliResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest,
          com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse> getCreateExternalCliMethod;

  /**
   * Cache for DeleteExternalCli, which takes a plain Path and returns DeleteExternalCliResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Path,
          com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse> getDeleteExternalCliMethod;

  /**
   * Cache for AttachToExternalCli, bidirectional between MessageToExternalCli and
   * MessageFromExternalCli.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToExternalCli,
          com.intellij.platform.ijent.impl.proto.MessageFromExternalCli> getAttachToExternalCliMethod;

  /**
   * Cache for LogLevel, from LogLevelRequest to Nothing.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.LogLevelRequest,
          com.intellij.platform.ijent.impl.proto.Nothing> getLogLevelMethod;

  /**
   * Cache for Test, unary, handler id 39.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TestRequest,
          com.intellij.platform.ijent.impl.proto.TestResponse> getTestMethod;

  /**
   * Cache for WatchChanges, server streaming from a Nothing request to a sequence of WatchEvent
   * messages.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing,
          com.intellij.platform.ijent.impl.proto.WatchEvent> getWatchChangesMethod;

  /**
   * Cache for AddWatchRoots, unary from WatchRequest to WatchResult.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WatchRequest,
          com.intellij.platform.ijent.impl.proto.WatchResult> getAddWatchRootsMethod;

  /**
   * Cache for Unwatch, unary from UnwatchRequest to UnwatchResult.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.UnwatchRequest,
          com.intellij.platform.ijent.impl.proto.UnwatchResult> getUnwatchMethod;

  /**
   * Cache for AcknowledgeStream, the last RPC added to the service descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.AcknowledgeStreamRequest,
          com.intellij.platform.ijent.impl.proto.AcknowledgeStreamResponse> getAcknowledgeStreamMethod;

  /**
   * Handler ids for the server side. Ids 0 to 43 go to calls that take a single request message
   * (unary and server streaming), and 44 to 49 go to the six bidirectional calls. The numbering
   * therefore does not follow descriptor order: StreamingWrite sits between Write and
   * StreamingRead in getServiceDescriptor, yet it has id 44. bindService passes the same numbers
   * as literals.
   */
  private static final int METHODID_CANONICALIZE = 0;
  private static final int METHODID_CREATE_SYMBOLIC_LINK = 1;
  private static final int METHODID_CREATE_TEMPORARY_ENTRY = 2;
  private static final int METHODID_GET_ROOT_DIRECTORIES = 3;
  private static final int METHODID_GET_USER_HOME = 4;
  private static final int METHODID_LIST_DIRECTORY = 5;
  private static final int METHODID_LIST_DIRECTORY_WITH_ATTRS = 6;
  private static final int METHODID_MAKE_ABSOLUTE_PATH = 7;
  /**
   * SameFile's id, 8, is the value bindService passes next to getSameFileMethod().
   */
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
  /**
   * Write is 22 and the next id, 23, belongs to StreamingRead, because StreamingWrite takes 44 in
   * the bidirectional group.
   */
  private static final int METHODID_WRITE = 22;
  private static final int METHODID_STREAMING_READ = 23;
  private static final int METHODID_TRUNCATE = 24;
  private static final int METHODID_INTERRUPT_PROCESS = 25;
  private static final int METHODID_KILL_PROCESS = 26;
  private static final int METHODID_RESIZE_PTY = 27;
  private static final int METHODID_ATTACH_PROCESS_STDOUT = 28;
  private static final int METHODID_ATTACH_PROCESS_STDERR = 29;
  /**
   * TerminateProcess ends the process-control ids at 30. The process calls that stream in both
   * directions (StartProcess) sit in the 44 to 49 group instead.
   */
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
  /**
   * Last id among calls with a single request message; every id above 43 belongs to a
   * bidirectional call.
   */
  private static final int METHODID_ACKNOWLEDGE_STREAM = 43;
  /**
   * First bidirectional id. bindService passes the literal 44 for StreamingWrite, so renumbering
   * here without changing that literal would send calls to a different handler id.
   */
  private static final int METHODID_STREAMING_WRITE = 44;
  /**
   * StartProcess is 45; bindService pairs it with asyncBidiStreamingCall.
   */
  private static final int METHODID_START_PROCESS = 45;
  private static final int METHODID_LISTEN_ON_UNIX_SOCKET = 46;
  private static final int METHODID_FORWARD_LOCAL_PORT = 47;
  private static final int METHODID_FORWARD_REMOTE_PORT = 48;
  /**
   * Highest id, 49, for AttachToExternalCli. A new RPC needs an id not used above and the same
   * number as the literal in bindService.
   */
  private static final int METHODID_ATTACH_TO_EXTERNAL_CLI = 49;

  /**
   * The io.grpc.ServiceDescriptor built by getServiceDescriptor. It is volatile for the same
   * unlocked-read reason as the method descriptor fields, and it is null until the first call.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Links one RPC descriptor to its protobuf MethodDescriptor by simple name. Each getter creates
   * a new instance carrying the method's name. The constructor only stores that name, so building
   * a gRPC descriptor does not touch the protobuf schema; the lookup happens only when
   * getMethodDescriptor is called.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Simple method name such as "Canonicalize", without the service prefix. It must match the
     * name in the protobuf service exactly, including case.
     */
    private final java.lang.String methodName;

    /**
     * Stores the name only. No check happens here, so a name the service lacks is not noticed
     * until getMethodDescriptor returns null.
     */
    IjentGrpcMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    /**
     * Here getServiceDescriptor() resolves to the instance method inherited from
     * IjentGrpcBaseDescriptorSupplier, which returns the protobuf ServiceDescriptor. It is not the
     * outer class's static getServiceDescriptor, which returns io.grpc.ServiceDescriptor.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName matches methodName against the service's methods and returns null when
      // none has that name.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }
  /**
   * Lazily builds SameFile. From here on, the getters spell the service as the literal
   * "ijent_grpc.IjentGrpc" instead of using SERVICE_NAME. The two strings are equal, so the full
   * name is still "ijent_grpc.IjentGrpc/SameFile".
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest,
      com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.SameFileRequest, com.intellij.platform.ijent.impl.proto.SameFileResponse> getSameFileMethod;
    if ((getSameFileMethod = IjentGrpcGrpc.getSameFileMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getSameFileMethod = IjentGrpcGrpc.getSameFileMethod) == null) {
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
    return getSameFileMethod;
  }
  /**
   * Builds the unary Stat descriptor. METHODID_STAT is 9, and bindService registers Stat with id
   * 9, between SameFile (8) and CreateDirectory (10).
   */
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
  /**
   * Unary CreateDirectory. Handler id 10 links it to METHODID_CREATE_DIRECTORY, and the blocking
   * stub's createDirectory returns the decoded CreateDirectoryResponse.
   */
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
  /**
   * Unary Delete. The descriptor is reached from AsyncService.delete, from
   * IjentGrpcBlockingStub.delete and from bindService with id 11.
   */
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
  /**
   * Unary Copy from CopyRequest to CopyResponse, registered with id 12.
   */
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
  /**
   * Java code uses moveEntry and getMoveEntryMethod, and the name sent is "MoveEntry". The schema
   * supplier must receive "MoveEntry", not a message name such as MoveRequest; otherwise
   * findMethodByName returns null.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest,
      com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MoveRequest, com.intellij.platform.ijent.impl.proto.MoveResponse> getMoveEntryMethod;
    if ((getMoveEntryMethod = IjentGrpcGrpc.getMoveEntryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getMoveEntryMethod = IjentGrpcGrpc.getMoveEntryMethod) == null) {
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
  /**
   * Unary ChangeAttributes, id 14. It follows the same double-checked build as the getters above.
   */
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
  /**
   * Unary FileStoreInfo, id 15. Its message names (FileStoreRequest, FileStoreResponse) differ
   * from the RPC name, which only the full method name carries.
   */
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
   * First server-streaming descriptor in this sequence. The blocking stub turns WalkDirectory into
   * an Iterator of WalkDirectoryBatchMessage, and bindService wraps handler 16 with
   * asyncServerStreamingCall.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest, com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getWalkDirectoryMethod;
    if ((getWalkDirectoryMethod = IjentGrpcGrpc.getWalkDirectoryMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getWalkDirectoryMethod = IjentGrpcGrpc.getWalkDirectoryMethod) == null) {
          // SERVER_STREAMING means one request and any number of responses. The call type set
          // here, the blocking stub's iterator method and the asyncServerStreamingCall wrapper in
          // bindService must all agree.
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
   * PrefetchDirectories, also server streaming. It reuses the reply type of WalkDirectory, so a
   * consumer of WalkDirectoryBatchMessage can handle both, but each call keeps its own name and id
   * 17.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest,
      com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest, com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> getPrefetchDirectoriesMethod;
    if ((getPrefetchDirectoriesMethod = IjentGrpcGrpc.getPrefetchDirectoriesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getPrefetchDirectoriesMethod = IjentGrpcGrpc.getPrefetchDirectoriesMethod) == null) {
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
  /**
   * Unary CloseFile, id 18. Open, read, seek, write, truncate and close are separate RPCs, each
   * with its own descriptor.
   */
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
  /**
   * Unary OpenFile, id 19. Its OpenFileResponse is decoded by the marshaller built from
   * OpenFileResponse.getDefaultInstance().
   */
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
  /**
   * Unary Read, id 20. It is distinct from StreamingRead, which is server streaming and has its
   * own descriptor.
   */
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
  /**
   * Unary Seek, id 21.
   */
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
   * Unary Write, id 22. Streamed writing goes through the separate bidirectional StreamingWrite.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest,
      com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest, com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod;
    if ((getWriteMethod = IjentGrpcGrpc.getWriteMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getWriteMethod = IjentGrpcGrpc.getWriteMethod) == null) {
          IjentGrpcGrpc.getWriteMethod = getWriteMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.WriteRequest, com.intellij.platform.ijent.impl.proto.WriteResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Write"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.WriteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.WriteResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Write"))
              .build();
        }
      }
    }
    return getWriteMethod;
  }
  /**
   * First bidirectional descriptor. Only the async path handles StreamingWrite:
   * AsyncService.streamingWrite returns a request observer, bindService wraps handler 44 with
   * asyncBidiStreamingCall, and IjentGrpcBlockingStub has no method for it.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage,
      com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage, com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod;
    if ((getStreamingWriteMethod = IjentGrpcGrpc.getStreamingWriteMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStreamingWriteMethod = IjentGrpcGrpc.getStreamingWriteMethod) == null) {
          // BIDI_STREAMING lets both sides send any number of messages on one call. Changing this
          // type would make it disagree with the asyncBidiStreamingCall wrapper in bindService.
          IjentGrpcGrpc.getStreamingWriteMethod = getStreamingWriteMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage, com.intellij.platform.ijent.impl.proto.StreamingWriteResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "StreamingWrite"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.StreamingWriteMessage.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.StreamingWriteResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("StreamingWrite"))
              .build();
        }
      }
    }
    return getStreamingWriteMethod;
  }
  /**
   * StreamingRead is server streaming with id 23: one StreamingReadRequest in, a sequence of
   * StreamingReadChunk out, returned by the blocking stub as an Iterator.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest,
      com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest, com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod;
    if ((getStreamingReadMethod = IjentGrpcGrpc.getStreamingReadMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStreamingReadMethod = IjentGrpcGrpc.getStreamingReadMethod) == null) {
          IjentGrpcGrpc.getStreamingReadMethod = getStreamingReadMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.StreamingReadRequest, com.intellij.platform.ijent.impl.proto.StreamingReadChunk>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "StreamingRead"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.StreamingReadRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.StreamingReadChunk.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("StreamingRead"))
              .build();
        }
      }
    }
    return getStreamingReadMethod;
  }
  /**
   * Unary Truncate, id 24.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TruncateRequest,
      com.intellij.platform.ijent.impl.proto.TruncateResponse> getTruncateMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TruncateRequest, com.intellij.platform.ijent.impl.proto.TruncateResponse> getTruncateMethod;
    if ((getTruncateMethod = IjentGrpcGrpc.getTruncateMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getTruncateMethod = IjentGrpcGrpc.getTruncateMethod) == null) {
          IjentGrpcGrpc.getTruncateMethod = getTruncateMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.TruncateRequest, com.intellij.platform.ijent.impl.proto.TruncateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Truncate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.TruncateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.TruncateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Truncate"))
              .build();
        }
      }
    }
    return getTruncateMethod;
  }
  /**
   * InterruptProcess, id 25. It takes a Pid and returns Nothing, so the blocking stub's
   * interruptProcess gives back only an empty acknowledgement or throws.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod;
    if ((getInterruptProcessMethod = IjentGrpcGrpc.getInterruptProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getInterruptProcessMethod = IjentGrpcGrpc.getInterruptProcessMethod) == null) {
          IjentGrpcGrpc.getInterruptProcessMethod = getInterruptProcessMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "InterruptProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("InterruptProcess"))
              .build();
        }
      }
    }
    return getInterruptProcessMethod;
  }
  /**
   * KillProcess, id 26, with the same Pid-to-Nothing shape as InterruptProcess and
   * TerminateProcess.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getKillProcessMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing> getKillProcessMethod;
    if ((getKillProcessMethod = IjentGrpcGrpc.getKillProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getKillProcessMethod = IjentGrpcGrpc.getKillProcessMethod) == null) {
          IjentGrpcGrpc.getKillProcessMethod = getKillProcessMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "KillProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("KillProcess"))
              .build();
        }
      }
    }
    return getKillProcessMethod;
  }
  /**
   * Unary ResizePty, id 27.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ResizePtyRequest,
      com.intellij.platform.ijent.impl.proto.ResizePtyResponse> getResizePtyMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ResizePtyRequest, com.intellij.platform.ijent.impl.proto.ResizePtyResponse> getResizePtyMethod;
    if ((getResizePtyMethod = IjentGrpcGrpc.getResizePtyMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getResizePtyMethod = IjentGrpcGrpc.getResizePtyMethod) == null) {
          IjentGrpcGrpc.getResizePtyMethod = getResizePtyMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ResizePtyRequest, com.intellij.platform.ijent.impl.proto.ResizePtyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "ResizePty"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ResizePtyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ResizePtyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ResizePty"))
              .build();
        }
      }
    }
    return getResizePtyMethod;
  }
  /**
   * StartProcess is bidirectional with id 45. It is reachable only through async handling:
   * AsyncService.startProcess returns a StreamObserver for MessageToProcess, and the blocking stub
   * has no method for it.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess,
      com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess, com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod;
    if ((getStartProcessMethod = IjentGrpcGrpc.getStartProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStartProcessMethod = IjentGrpcGrpc.getStartProcessMethod) == null) {
          // BIDI_STREAMING again: messages to and from the process share one call, and its
          // lifetime is that of the call.
          IjentGrpcGrpc.getStartProcessMethod = getStartProcessMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.MessageToProcess, com.intellij.platform.ijent.impl.proto.MessageFromProcess>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "StartProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.MessageToProcess.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.MessageFromProcess.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("StartProcess"))
              .build();
        }
      }
    }
    return getStartProcessMethod;
  }
  /**
   * AttachProcessStdout is server streaming with id 28: one Pid in, a sequence of
   * MessageFromProcessStream out.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod;
    if ((getAttachProcessStdoutMethod = IjentGrpcGrpc.getAttachProcessStdoutMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAttachProcessStdoutMethod = IjentGrpcGrpc.getAttachProcessStdoutMethod) == null) {
          IjentGrpcGrpc.getAttachProcessStdoutMethod = getAttachProcessStdoutMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.MessageFromProcessStream>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "AttachProcessStdout"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("AttachProcessStdout"))
              .build();
        }
      }
    }
    return getAttachProcessStdoutMethod;
  }
  /**
   * AttachProcessStderr mirrors AttachProcessStdout with id 29. Only the name
   * "AttachProcessStderr" distinguishes the two descriptors.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStderrMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStderrMethod;
    if ((getAttachProcessStderrMethod = IjentGrpcGrpc.getAttachProcessStderrMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAttachProcessStderrMethod = IjentGrpcGrpc.getAttachProcessStderrMethod) == null) {
          IjentGrpcGrpc.getAttachProcessStderrMethod = getAttachProcessStderrMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.MessageFromProcessStream>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "AttachProcessStderr"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("AttachProcessStderr"))
              .build();
        }
      }
    }
    return getAttachProcessStderrMethod;
  }
  /**
   * Unary TerminateProcess, id 30, from Pid to Nothing.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getTerminateProcessMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing> getTerminateProcessMethod;
    if ((getTerminateProcessMethod = IjentGrpcGrpc.getTerminateProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getTerminateProcessMethod = IjentGrpcGrpc.getTerminateProcessMethod) == null) {
          IjentGrpcGrpc.getTerminateProcessMethod = getTerminateProcessMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "TerminateProcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Pid.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("TerminateProcess"))
              .build();
        }
      }
    }
    return getTerminateProcessMethod;
  }
  /**
   * ListenOnUnixSocket is bidirectional with id 46, pairing ListenOnUnixSocketIn with
   * ListenOnUnixSocketOut.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn,
      com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut> getListenOnUnixSocketMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn, com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut> getListenOnUnixSocketMethod;
    if ((getListenOnUnixSocketMethod = IjentGrpcGrpc.getListenOnUnixSocketMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getListenOnUnixSocketMethod = IjentGrpcGrpc.getListenOnUnixSocketMethod) == null) {
          IjentGrpcGrpc.getListenOnUnixSocketMethod = getListenOnUnixSocketMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn, com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "ListenOnUnixSocket"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ListenOnUnixSocket"))
              .build();
        }
      }
    }
    return getListenOnUnixSocketMethod;
  }
  /**
   * ForwardLocalPort is bidirectional with id 47, with ClientRequest going out and ClientResponse
   * coming back.
   */
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest,
      com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest, com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod;
    if ((getForwardLocalPortMethod = IjentGrpcGrpc.getForwardLocalPortMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getForwardLocalPortMethod = IjentGrpcGrpc.getForwardLocalPortMethod) == null) {
          IjentGrpcGrpc.getForwardLocalPortMethod = getForwardLocalPortMethod =
              io.grpc.MethodDescriptor.<com.intellij.platform.ijent.impl.proto.ClientRequest, com.intellij.platform.ijent.impl.proto.ClientResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "ForwardLocalPort"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ClientRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.intellij.platform.ijent.impl.proto.ClientResponse.getDefaultInstance()))
              .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ForwardLocalPort"))
              .build();
        }
      }
    }
    return getForwardLocalPortMethod;
  }
  /**
   * Unqualified ServerRequest and ServerResponse resolve to classes of this same package,
   * com.intellij.platform.ijent.impl.proto, which is the type the cache field names with its fully
   * qualified form. The call is bidirectional with id 48.
   */
  public static io.grpc.MethodDescriptor<ServerRequest,
      ServerResponse> getForwardRemotePortMethod() {
    io.grpc.MethodDescriptor<ServerRequest, ServerResponse> getForwardRemotePortMethod;
    if ((getForwardRemotePortMethod = IjentGrpcGrpc.getForwardRemotePortMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getForwardRemotePortMethod = IjentGrpcGrpc.getForwardRemotePortMethod) == null) {
          IjentGrpcGrpc.getForwardRemotePortMethod = getForwardRemotePortMethod =
              io.grpc.MethodDescriptor.<ServerRequest, ServerResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "ForwardRemotePort"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      ServerRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      ServerResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("ForwardRemotePort"))
                  .build();
        }
      }
    }
    return getForwardRemotePortMethod;
  }
  /**
   * Unary EnableVirtualSockets, id 31. The short names Nothing and EnableVirtualSocketsResponse
   * resolve within this package, like the qualified names used earlier.
   */
  public static io.grpc.MethodDescriptor<Nothing,
      EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod() {
    io.grpc.MethodDescriptor<Nothing, EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod;
    if ((getEnableVirtualSocketsMethod = IjentGrpcGrpc.getEnableVirtualSocketsMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getEnableVirtualSocketsMethod = IjentGrpcGrpc.getEnableVirtualSocketsMethod) == null) {
          IjentGrpcGrpc.getEnableVirtualSocketsMethod = getEnableVirtualSocketsMethod =
              io.grpc.MethodDescriptor.<Nothing, EnableVirtualSocketsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "EnableVirtualSockets"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Nothing.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      EnableVirtualSocketsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("EnableVirtualSockets"))
                  .build();
        }
      }
    }
    return getEnableVirtualSocketsMethod;
  }
  /**
   * Unary EnableUnixSockets, id 32, from Nothing to EnableUnixSocketsResponse.
   */
  public static io.grpc.MethodDescriptor<Nothing,
      EnableUnixSocketsResponse> getEnableUnixSocketsMethod() {
    io.grpc.MethodDescriptor<Nothing, EnableUnixSocketsResponse> getEnableUnixSocketsMethod;
    if ((getEnableUnixSocketsMethod = IjentGrpcGrpc.getEnableUnixSocketsMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getEnableUnixSocketsMethod = IjentGrpcGrpc.getEnableUnixSocketsMethod) == null) {
          IjentGrpcGrpc.getEnableUnixSocketsMethod = getEnableUnixSocketsMethod =
              io.grpc.MethodDescriptor.<Nothing, EnableUnixSocketsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "EnableUnixSockets"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Nothing.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      EnableUnixSocketsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("EnableUnixSockets"))
                  .build();
        }
      }
    }
    return getEnableUnixSocketsMethod;
  }
  /**
   * Unary IjentInfo, id 33, from Nothing to IjentInfoResponse.
   */
  public static io.grpc.MethodDescriptor<Nothing,
      IjentInfoResponse> getIjentInfoMethod() {
    io.grpc.MethodDescriptor<Nothing, IjentInfoResponse> getIjentInfoMethod;
    if ((getIjentInfoMethod = IjentGrpcGrpc.getIjentInfoMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getIjentInfoMethod = IjentGrpcGrpc.getIjentInfoMethod) == null) {
          IjentGrpcGrpc.getIjentInfoMethod = getIjentInfoMethod =
              io.grpc.MethodDescriptor.<Nothing, IjentInfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "IjentInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Nothing.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      IjentInfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("IjentInfo"))
                  .build();
        }
      }
    }
    return getIjentInfoMethod;
  }
  /**
   * Unary GetEnvVariables, id 34.
   */
  public static io.grpc.MethodDescriptor<GetEnvVariablesRequest,
      GetEnvVariablesResponse> getGetEnvVariablesMethod() {
    io.grpc.MethodDescriptor<GetEnvVariablesRequest, GetEnvVariablesResponse> getGetEnvVariablesMethod;
    if ((getGetEnvVariablesMethod = IjentGrpcGrpc.getGetEnvVariablesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getGetEnvVariablesMethod = IjentGrpcGrpc.getGetEnvVariablesMethod) == null) {
          IjentGrpcGrpc.getGetEnvVariablesMethod = getGetEnvVariablesMethod =
              io.grpc.MethodDescriptor.<GetEnvVariablesRequest, GetEnvVariablesResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "GetEnvVariables"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      GetEnvVariablesRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      GetEnvVariablesResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("GetEnvVariables"))
                  .build();
        }
      }
    }
    return getGetEnvVariablesMethod;
  }
  /**
   * Unary FindExeInPath, id 35. Its reply is Paths, so the marshaller is built from
   * Paths.getDefaultInstance(), as for GetRootDirectories.
   */
  public static io.grpc.MethodDescriptor<FindExeInPathRequest,
      Paths> getFindExeInPathMethod() {
    io.grpc.MethodDescriptor<FindExeInPathRequest, Paths> getFindExeInPathMethod;
    if ((getFindExeInPathMethod = IjentGrpcGrpc.getFindExeInPathMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getFindExeInPathMethod = IjentGrpcGrpc.getFindExeInPathMethod) == null) {
          IjentGrpcGrpc.getFindExeInPathMethod = getFindExeInPathMethod =
              io.grpc.MethodDescriptor.<FindExeInPathRequest, Paths>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "FindExeInPath"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      FindExeInPathRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Paths.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("FindExeInPath"))
                  .build();
        }
      }
    }
    return getFindExeInPathMethod;
  }
  /**
   * CreateExternalCli is server streaming with id 36; the blocking stub returns its replies as an
   * Iterator of CreateExternalCliResponse.
   */
  public static io.grpc.MethodDescriptor<CreateExternalCliRequest,
      CreateExternalCliResponse> getCreateExternalCliMethod() {
    io.grpc.MethodDescriptor<CreateExternalCliRequest, CreateExternalCliResponse> getCreateExternalCliMethod;
    if ((getCreateExternalCliMethod = IjentGrpcGrpc.getCreateExternalCliMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getCreateExternalCliMethod = IjentGrpcGrpc.getCreateExternalCliMethod) == null) {
          IjentGrpcGrpc.getCreateExternalCliMethod = getCreateExternalCliMethod =
              io.grpc.MethodDescriptor.<CreateExternalCliRequest, CreateExternalCliResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "CreateExternalCli"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      CreateExternalCliRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      CreateExternalCliResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("CreateExternalCli"))
                  .build();
        }
      }
    }
    return getCreateExternalCliMethod;
  }
  /**
   * Unary DeleteExternalCli, id 37. The request is a bare Path.
   */
  public static io.grpc.MethodDescriptor<Path,
      DeleteExternalCliResponse> getDeleteExternalCliMethod() {
    io.grpc.MethodDescriptor<Path, DeleteExternalCliResponse> getDeleteExternalCliMethod;
    if ((getDeleteExternalCliMethod = IjentGrpcGrpc.getDeleteExternalCliMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getDeleteExternalCliMethod = IjentGrpcGrpc.getDeleteExternalCliMethod) == null) {
          IjentGrpcGrpc.getDeleteExternalCliMethod = getDeleteExternalCliMethod =
              io.grpc.MethodDescriptor.<Path, DeleteExternalCliResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "DeleteExternalCli"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Path.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      DeleteExternalCliResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("DeleteExternalCli"))
                  .build();
        }
      }
    }
    return getDeleteExternalCliMethod;
  }
  /**
   * AttachToExternalCli is bidirectional with id 49, the highest id in use.
   */
  public static io.grpc.MethodDescriptor<MessageToExternalCli,
      MessageFromExternalCli> getAttachToExternalCliMethod() {
    io.grpc.MethodDescriptor<MessageToExternalCli, MessageFromExternalCli> getAttachToExternalCliMethod;
    if ((getAttachToExternalCliMethod = IjentGrpcGrpc.getAttachToExternalCliMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAttachToExternalCliMethod = IjentGrpcGrpc.getAttachToExternalCliMethod) == null) {
          IjentGrpcGrpc.getAttachToExternalCliMethod = getAttachToExternalCliMethod =
              io.grpc.MethodDescriptor.<MessageToExternalCli, MessageFromExternalCli>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "AttachToExternalCli"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      MessageToExternalCli.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      MessageFromExternalCli.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("AttachToExternalCli"))
                  .build();
        }
      }
    }
    return getAttachToExternalCliMethod;
  }
  /**
   * Unary LogLevel, id 38, from LogLevelRequest to Nothing.
   */
  public static io.grpc.MethodDescriptor<LogLevelRequest,
      Nothing> getLogLevelMethod() {
    io.grpc.MethodDescriptor<LogLevelRequest, Nothing> getLogLevelMethod;
    if ((getLogLevelMethod = IjentGrpcGrpc.getLogLevelMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getLogLevelMethod = IjentGrpcGrpc.getLogLevelMethod) == null) {
          IjentGrpcGrpc.getLogLevelMethod = getLogLevelMethod =
              io.grpc.MethodDescriptor.<LogLevelRequest, Nothing>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "LogLevel"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      LogLevelRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Nothing.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("LogLevel"))
                  .build();
        }
      }
    }
    return getLogLevelMethod;
  }
  /**
   * Unary Test, id 39.
   */
  public static io.grpc.MethodDescriptor<TestRequest,
      TestResponse> getTestMethod() {
    io.grpc.MethodDescriptor<TestRequest, TestResponse> getTestMethod;
    if ((getTestMethod = IjentGrpcGrpc.getTestMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getTestMethod = IjentGrpcGrpc.getTestMethod) == null) {
          IjentGrpcGrpc.getTestMethod = getTestMethod =
              io.grpc.MethodDescriptor.<TestRequest, TestResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "Test"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      TestRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      TestResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("Test"))
                  .build();
        }
      }
    }
    return getTestMethod;
  }
  /**
   * WatchChanges is server streaming with id 40. A single Nothing request opens a stream of
   * WatchEvent messages, which the blocking stub exposes as an Iterator.
   */
  public static io.grpc.MethodDescriptor<Nothing,
      WatchEvent> getWatchChangesMethod() {
    io.grpc.MethodDescriptor<Nothing, WatchEvent> getWatchChangesMethod;
    if ((getWatchChangesMethod = IjentGrpcGrpc.getWatchChangesMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getWatchChangesMethod = IjentGrpcGrpc.getWatchChangesMethod) == null) {
          IjentGrpcGrpc.getWatchChangesMethod = getWatchChangesMethod =
              io.grpc.MethodDescriptor.<Nothing, WatchEvent>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "WatchChanges"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      Nothing.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      WatchEvent.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("WatchChanges"))
                  .build();
        }
      }
    }
    return getWatchChangesMethod;
  }
  /**
   * Unary AddWatchRoots, id 41.
   */
  public static io.grpc.MethodDescriptor<WatchRequest,
      WatchResult> getAddWatchRootsMethod() {
    io.grpc.MethodDescriptor<WatchRequest, WatchResult> getAddWatchRootsMethod;
    if ((getAddWatchRootsMethod = IjentGrpcGrpc.getAddWatchRootsMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAddWatchRootsMethod = IjentGrpcGrpc.getAddWatchRootsMethod) == null) {
          IjentGrpcGrpc.getAddWatchRootsMethod = getAddWatchRootsMethod =
              io.grpc.MethodDescriptor.<WatchRequest, WatchResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ijent_grpc.IjentGrpc", "AddWatchRoots"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      WatchRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      WatchResult.getDefaultInstance()))
                  .setSchemaDescriptor(new IjentGrpcMethodDescriptorSupplier("AddWatchRoots"))
                  .build();
        }
      }
    }
    return getAddWatchRootsMethod;
  }
  /**
   * Unary Unwatch, id 42.
   */
  public static io.grpc.MethodDescriptor<UnwatchRequest, UnwatchResult> getUnwatchMethod() {
    io.grpc.MethodDescriptor<UnwatchRequest, UnwatchResult> getUnwatchMethod;
    if ((getUnwatchMethod = IjentGrpcGrpc.getUnwatchMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getUnwatchMethod = IjentGrpcGrpc.getUnwatchMethod) == null) {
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
    return getUnwatchMethod;
  }
  /**
   * Unary AcknowledgeStream, id 43, the last of the single-request ids.
   */
  public static io.grpc.MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse> getAcknowledgeStreamMethod() {
    io.grpc.MethodDescriptor<AcknowledgeStreamRequest, AcknowledgeStreamResponse> getAcknowledgeStreamMethod;
    if ((getAcknowledgeStreamMethod = IjentGrpcGrpc.getAcknowledgeStreamMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAcknowledgeStreamMethod = IjentGrpcGrpc.getAcknowledgeStreamMethod) == null) {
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
    return getAcknowledgeStreamMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static IjentGrpcStub newStub(io.grpc.Channel channel) {
    // An anonymous StubFactory tells AbstractStub how to construct an IjentGrpcStub from a channel
    // and call options. IjentGrpcStub.newStub below is the static AbstractStub.newStub, which
    // applies default call options.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcStub>() {
        @java.lang.Override
        public IjentGrpcStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcStub(channel, callOptions);
        }
      };
    // Returns a stub bound to the given channel. Stubs derived from it by AbstractStub's with...
    // methods share that channel.
    return IjentGrpcStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static IjentGrpcBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub, for IjentGrpcBlockingStub. Its constructor is private, so
    // this factory and the stub's build method are the only ways to obtain one.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcBlockingStub>() {
        @java.lang.Override
        public IjentGrpcBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcBlockingStub(channel, callOptions);
        }
      };
    // The blocking stub starts with default call options; callers add a deadline or other options
    // through AbstractStub's with... methods, which return new stubs.
    return IjentGrpcBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static IjentGrpcFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for IjentGrpcFutureStub, built in the same way as the other two.
    io.grpc.stub.AbstractStub.StubFactory<IjentGrpcFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<IjentGrpcFutureStub>() {
        @java.lang.Override
        public IjentGrpcFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new IjentGrpcFutureStub(channel, callOptions);
        }
      };
    // Returns the future-style stub, bound to the channel with default call options.
    return IjentGrpcFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract. An implementation overrides the RPCs it serves and passes itself to
   * bindService. Every default body ends the call with an UNIMPLEMENTED status, so a partial
   * implementation still binds, and clients of a method it does not override get that status
   * rather than waiting forever.
   */
  public interface AsyncService {

    default void canonicalize(Path request,
        io.grpc.stub.StreamObserver<CanonicalizeResult> responseObserver) {
      // asyncUnimplementedUnaryCall closes responseObserver with an UNIMPLEMENTED status that
      // names the full method, here "ijent_grpc.IjentGrpc/Canonicalize".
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

    /**
     * The Java name delete is allowed because delete is not a Java keyword; the default still
     * rejects the call as unimplemented.
     */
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

    default void walkDirectory(WalkDirectoryRequest request,
        io.grpc.stub.StreamObserver<WalkDirectoryBatchMessage> responseObserver) {
      // Server-streaming defaults also use the unary helper. It only closes responseObserver with
      // an error, which is valid whether one reply or many were expected.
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

    default io.grpc.stub.StreamObserver<StreamingWriteMessage> streamingWrite(
        io.grpc.stub.StreamObserver<StreamingWriteResponse> responseObserver) {
      // Bidirectional defaults must return a request observer. asyncUnimplementedStreamingCall
      // sends UNIMPLEMENTED to responseObserver and returns an observer that ignores anything the
      // client still sends.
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

    default io.grpc.stub.StreamObserver<MessageToProcess> startProcess(
        io.grpc.stub.StreamObserver<MessageFromProcess> responseObserver) {
      // Same unimplemented pattern for StartProcess. An override has to return its own
      // StreamObserver of MessageToProcess to receive client messages.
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
      // WatchChanges is server streaming; an override may send many WatchEvent messages through
      // responseObserver before completing it.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWatchChangesMethod(), responseObserver);
    }

    default void addWatchRoots(WatchRequest request,
        io.grpc.stub.StreamObserver<WatchResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAddWatchRootsMethod(), responseObserver);
    }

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
   * Synchronous client: each method blocks the calling thread until the server answers. It offers
   * unary and server-streaming calls only. The six bidirectional RPCs (StreamingWrite,
   * StartProcess, ListenOnUnixSocket, ForwardLocalPort, ForwardRemotePort, AttachToExternalCli)
   * have no method here.
   */
  public static final class IjentGrpcBlockingStub extends io.grpc.stub.AbstractBlockingStub<IjentGrpcBlockingStub> {
    /**
     * Private, so instances come only from newBlockingStub or from build.
     */
    private IjentGrpcBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when a with... method derives a copy with changed call options. The
     * copy keeps the channel and carries the new options.
     */
    @java.lang.Override
    protected IjentGrpcBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new IjentGrpcBlockingStub(channel, callOptions);
    }

    public com.intellij.platform.ijent.impl.proto.CanonicalizeResult canonicalize(com.intellij.platform.ijent.impl.proto.Path request) {
      // blockingUnaryCall sends the request on the stub's channel with its call options and waits
      // for the single reply. A non-OK status is thrown as a StatusRuntimeException rather than
      // returned.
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

    public com.intellij.platform.ijent.impl.proto.Paths getRootDirectories(com.intellij.platform.ijent.impl.proto.Nothing request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetRootDirectoriesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until the server returns the Path; a Nothing request is still required as the
     * argument.
     */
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

    /**
     * Blocking Delete; the returned DeleteResponse is the decoded reply, and a non-OK status
     * throws.
     */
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

    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchMessage> walkDirectory(
        com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest request) {
      // blockingServerStreamingCall starts the call and returns at once with an Iterator. hasNext
      // and next block until the next WalkDirectoryBatchMessage arrives or the stream ends, and an
      // error status is thrown from the iterator.
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getWalkDirectoryMethod(), getCallOptions(), request);
    }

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

    public com.intellij.platform.ijent.impl.proto.ReadResponse read(com.intellij.platform.ijent.impl.proto.ReadRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getReadMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.SeekResponse seek(com.intellij.platform.ijent.impl.proto.SeekRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSeekMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.WriteResponse write(com.intellij.platform.ijent.impl.proto.WriteRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getWriteMethod(), getCallOptions(), request);
    }

    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.StreamingReadChunk> streamingRead(
        com.intellij.platform.ijent.impl.proto.StreamingReadRequest request) {
      // StreamingRead chunks arrive through the iterator in the order the server sends them.
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getStreamingReadMethod(), getCallOptions(), request);
    }

    public com.intellij.platform.ijent.impl.proto.TruncateResponse truncate(com.intellij.platform.ijent.impl.proto.TruncateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getTruncateMethod(), getCallOptions(), request);
    }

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

    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> attachProcessStdout(
        com.intellij.platform.ijent.impl.proto.Pid request) {
      // Stdout and stderr are separate calls, each with its own iterator, so a caller reading both
      // needs either two threads or the async stub.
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

    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse> createExternalCli(
        com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest request) {
      // CreateExternalCli is server streaming, so this method returns an Iterator rather than a
      // single response.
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

    public java.util.Iterator<com.intellij.platform.ijent.impl.proto.WatchEvent> watchChanges(
        com.intellij.platform.ijent.impl.proto.Nothing request) {
      // WatchChanges yields WatchEvent messages for as long as the server keeps the stream open;
      // next blocks between events.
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

    public com.intellij.platform.ijent.impl.proto.AcknowledgeStreamResponse acknowledgeStream(com.intellij.platform.ijent.impl.proto.AcknowledgeStreamRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAcknowledgeStreamMethod(), getCallOptions(), request);
    }
  }

  /**
   * Turns an AsyncService implementation into a ServerServiceDefinition that a gRPC server can
   * register. Each descriptor is paired with a call adapter that matches its call type
   * (asyncUnaryCall, asyncServerStreamingCall or asyncBidiStreamingCall) and with a MethodHandlers
   * built from the service and a literal id. Keep each literal equal to the METHODID constant of
   * that RPC; for example, StreamingWrite passes 44, which is METHODID_STREAMING_WRITE.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // The builder starts from getServiceDescriptor(), so the handlers added must cover the
    // descriptor's methods one for one; build() checks that every method in the descriptor has a
    // handler. The order of addMethod calls does not have to follow the ids, which is why 44
    // appears between 22 and 23.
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
   * Shared base of the descriptor suppliers: it exposes the protobuf file and service descriptors
   * to gRPC reflection through the ProtoFileDescriptorSupplier and ProtoServiceDescriptorSupplier
   * interfaces. Subclasses add nothing (file supplier) or a method lookup (method supplier).
   */
  private static abstract class IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    IjentGrpcBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // IjentGrpcService.getDescriptor() supplies the protobuf FileDescriptor that declares this
      // service. Every supplier in the class reaches the schema through this one call.
      return IjentGrpcService.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its simple name "IjentGrpc" within that file, not by the full
      // "ijent_grpc.IjentGrpc"; findServiceByName returns null for a name the file does not
      // declare.
      return getFileDescriptor().findServiceByName("IjentGrpc");
    }
  }

  /**
   * Concrete supplier attached to the whole service descriptor. It adds no members, since the base
   * class already provides the file and service lookups.
   */
  private static final class IjentGrpcFileDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier {
    IjentGrpcFileDescriptorSupplier() {}
  }

  /**
   * Builds the service description once, listing every method descriptor, and caches it in
   * serviceDescriptor. bindService and the schema lookup in IjentGrpcMethodDescriptorSupplier both
   * depend on it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // One volatile read on the fast path; afterwards only the local is used.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Same class lock as the descriptor getters. The getters called inside take it again, which
      // works because the monitor is reentrant.
      synchronized (IjentGrpcGrpc.class) {
        result = serviceDescriptor;
        // Re-checked under the lock, so concurrent first callers produce only one
        // ServiceDescriptor.
        if (result == null) {
          // Each addMethod call forces the matching descriptor to be built if it has not been
          // already. ServiceDescriptor checks that every method's full name starts with
          // "ijent_grpc.IjentGrpc" and that no name appears twice, so a mistyped literal service
          // name in a getter fails here with an exception.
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
    // Non-null: either the cached value or the one just built.
    return result;
  }
}
