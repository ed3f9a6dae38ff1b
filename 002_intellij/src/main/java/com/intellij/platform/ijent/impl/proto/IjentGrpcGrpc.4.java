package com.intellij.platform.ijent.impl.proto;

/**
 * Holds one lazily built MethodDescriptor per rpc of the service "ijent_grpc.IjentGrpc". Each
 * getter builds its descriptor on first use and caches it in a volatile static field. Later calls
 * return that same instance without locking.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ServerRequest,
      ServerResponse> getForwardRemotePortMethod;

  /**
   * The annotation must agree with the builder below.
   * generateFullMethodName("ijent_grpc.IjentGrpc", "ForwardRemotePort") joins the two parts with a
   * slash, giving "ijent_grpc.IjentGrpc/ForwardRemotePort". The server routes on that exact
   * string, so renaming only one side breaks the call. This rpc is BIDI_STREAMING: ServerRequest
   * messages go out and ServerResponse messages come back on one call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/ForwardRemotePort",
      requestType = ServerRequest.class,
      responseType = ServerResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<ServerRequest,
      ServerResponse> getForwardRemotePortMethod() {
    io.grpc.MethodDescriptor<ServerRequest, ServerResponse> getForwardRemotePortMethod;
    // The fast path reads the volatile field once into the local. After the descriptor is set, no
    // lock is ever taken. The field must be volatile so that a thread seeing a non-null reference
    // also sees the fully built descriptor. Without it, double-checked locking could expose a
    // partly initialized object.
    if ((getForwardRemotePortMethod = IjentGrpcGrpc.getForwardRemotePortMethod) == null) {
      // The lock is the class object, shared by every descriptor getter in this class. It is only
      // reached while a descriptor is still null, so contention is limited to the first calls.
      synchronized (IjentGrpcGrpc.class) {
        // This second check under the lock is required. Two threads can both see null on the fast
        // path. Only the first one inside the lock builds the descriptor, so every caller gets one
        // shared instance.
        if ((getForwardRemotePortMethod = IjentGrpcGrpc.getForwardRemotePortMethod) == null) {
          // The chained assignment publishes the descriptor to the static field and keeps the
          // local in step, so the return needs no second volatile read. The type set here, the
          // generic parameters and both marshallers must describe the same messages.
          // ProtoUtils.marshaller uses the default instance as the parsing prototype. Every
          // descriptor here also sets setSampledToLocalTracing(true).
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
    // Returns the local rather than rereading the field. After the first build, this is always the
    // same object.
    return getForwardRemotePortMethod;
  }

  /**
   * Cache for the EnableVirtualSockets descriptor; it stays null until the getter below first
   * runs.
   */
  private static volatile io.grpc.MethodDescriptor<Nothing,
      EnableVirtualSocketsResponse> getEnableVirtualSocketsMethod;

  /**
   * UNARY with the Nothing message as request: one empty message goes in and one
   * EnableVirtualSocketsResponse comes back.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/EnableVirtualSockets",
      requestType = Nothing.class,
      responseType = EnableVirtualSocketsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<Nothing,
      EnableUnixSocketsResponse> getEnableUnixSocketsMethod;

  /**
   * UNARY with a Nothing request and an EnableUnixSocketsResponse reply. The shape matches
   * EnableVirtualSockets but the response type differs, so the two descriptors are not
   * interchangeable.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/EnableUnixSockets",
      requestType = Nothing.class,
      responseType = EnableUnixSocketsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<Nothing,
      IjentInfoResponse> getIjentInfoMethod;

  /**
   * UNARY with a Nothing request; the reply is a single IjentInfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/IjentInfo",
      requestType = Nothing.class,
      responseType = IjentInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<GetEnvVariablesRequest,
      GetEnvVariablesResponse> getGetEnvVariablesMethod;

  /**
   * UNARY: one GetEnvVariablesRequest yields one GetEnvVariablesResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/GetEnvVariables",
      requestType = GetEnvVariablesRequest.class,
      responseType = GetEnvVariablesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<FindExeInPathRequest,
      Paths> getFindExeInPathMethod;

  /**
   * UNARY even though the reply type is Paths. Multiple results arrive inside that one message,
   * not as a stream.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/FindExeInPath",
      requestType = FindExeInPathRequest.class,
      responseType = Paths.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<CreateExternalCliRequest,
      CreateExternalCliResponse> getCreateExternalCliMethod;

  /**
   * SERVER_STREAMING: one CreateExternalCliRequest is sent, and the reply is a stream of
   * CreateExternalCliResponse messages. Changing this type changes the call shape of every stub
   * built on it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/CreateExternalCli",
      requestType = CreateExternalCliRequest.class,
      responseType = CreateExternalCliResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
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

  private static volatile io.grpc.MethodDescriptor<Path,
      DeleteExternalCliResponse> getDeleteExternalCliMethod;

  /**
   * UNARY whose request is a Path message, paired with CreateExternalCli and AttachToExternalCli
   * by name only.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/DeleteExternalCli",
      requestType = Path.class,
      responseType = DeleteExternalCliResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<MessageToExternalCli,
      MessageFromExternalCli> getAttachToExternalCliMethod;

  /**
   * BIDI_STREAMING: MessageToExternalCli goes out and MessageFromExternalCli comes back, both over
   * the same call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/AttachToExternalCli",
      requestType = MessageToExternalCli.class,
      responseType = MessageFromExternalCli.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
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

  private static volatile io.grpc.MethodDescriptor<LogLevelRequest,
      Nothing> getLogLevelMethod;

  /**
   * UNARY with a LogLevelRequest and an empty Nothing reply. Only completion or error carries
   * information back.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/LogLevel",
      requestType = LogLevelRequest.class,
      responseType = Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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
   * Cache for the Test descriptor; it stays null until getTestMethod first runs.
   */
  private static volatile io.grpc.MethodDescriptor<TestRequest,
      TestResponse> getTestMethod;

  /**
   * UNARY with TestRequest and TestResponse, built the same way as the other descriptors.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Test",
      requestType = TestRequest.class,
      responseType = TestResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<Nothing,
      WatchEvent> getWatchChangesMethod;

  /**
   * SERVER_STREAMING with a Nothing request: a single empty message opens a stream of WatchEvent
   * messages.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/WatchChanges",
      requestType = Nothing.class,
      responseType = WatchEvent.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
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

  private static volatile io.grpc.MethodDescriptor<WatchRequest,
      WatchResult> getAddWatchRootsMethod;

  /**
   * UNARY, and a separate call from the WatchChanges stream. Each WatchRequest gets exactly one
   * WatchResult.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/AddWatchRoots",
      requestType = WatchRequest.class,
      responseType = WatchResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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
   * Links each MethodDescriptor back to its protobuf schema entry through
   * ProtoMethodDescriptorSupplier. Only the method name is stored; the service descriptor comes
   * from IjentGrpcBaseDescriptorSupplier.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Short rpc name without the service prefix. It must equal the second argument passed to
     * generateFullMethodName for the same rpc.
     */
    private final java.lang.String methodName;

    /**
     * Stores the name only. Resolving it against the schema is deferred to getMethodDescriptor.
     */
    IjentGrpcMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looks up the bare rpc name, for example "ForwardRemotePort", inside the service descriptor
      // from the base supplier. The lookup runs on every call, not at construction. If the name
      // does not match an rpc of the proto service, findMethodByName returns null.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }
}
