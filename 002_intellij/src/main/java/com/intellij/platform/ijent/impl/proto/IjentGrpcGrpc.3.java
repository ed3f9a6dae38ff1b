package com.intellij.platform.ijent.impl.proto;

/**
 * Holds one lazily built gRPC MethodDescriptor for each of the thirteen RPCs of service
 * ijent_grpc.IjentGrpc. Every getter follows the same pattern, so the rules noted under
 * getWriteMethod apply to all of them. When adding an RPC, keep the field, the annotation and the
 * builder in step with each other.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class IjentGrpcGrpc {

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest,
      com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod;

  /**
   * The annotation repeats what the builder sets, and tools that read it see only these values.
   * fullMethodName must equal what generateFullMethodName returns below, and methodType must equal
   * the value passed to setType. If they drift apart, the annotation describes a different call
   * than the one actually made.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Write",
      requestType = com.intellij.platform.ijent.impl.proto.WriteRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.WriteResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest,
      com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod() {
    // This local shadows the static field of the same name, so the field is always reached as
    // IjentGrpcGrpc.getWriteMethod. The volatile field is read once into the local and the local
    // is returned, which saves a second volatile read on the common path.
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.WriteRequest, com.intellij.platform.ijent.impl.proto.WriteResponse> getWriteMethod;
    // This is the fast path. Once the descriptor exists, callers never take the lock.
    if ((getWriteMethod = IjentGrpcGrpc.getWriteMethod) == null) {
      // The lock is the class object, and every getter here uses it. First-time builds of
      // different descriptors therefore wait on each other, but this happens only while fields are
      // still null.
      synchronized (IjentGrpcGrpc.class) {
        // Check again under the lock, because another thread may have built the descriptor while
        // this one waited. Without this check two different instances could be published, and code
        // comparing descriptors by identity would not agree.
        if ((getWriteMethod = IjentGrpcGrpc.getWriteMethod) == null) {
          // The field is written only after build() has returned a complete object. Because the
          // field is volatile, a thread that reads it on the fast path sees a fully built
          // descriptor. The chained assignment stores the same instance in the field and in the
          // local.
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
    // Never null here: this is either the instance read before the lock or the one just built.
    return getWriteMethod;
  }

  /**
   * Starts null and is set at most once, inside the synchronized block of getStreamingWriteMethod.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage,
      com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod;

  /**
   * BIDI_STREAMING means the client sends a stream of StreamingWriteMessage and the server answers
   * with its own stream of StreamingWriteResponse. The two streams are independent.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/StreamingWrite",
      requestType = com.intellij.platform.ijent.impl.proto.StreamingWriteMessage.class,
      responseType = com.intellij.platform.ijent.impl.proto.StreamingWriteResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage,
      com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingWriteMessage, com.intellij.platform.ijent.impl.proto.StreamingWriteResponse> getStreamingWriteMethod;
    if ((getStreamingWriteMethod = IjentGrpcGrpc.getStreamingWriteMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStreamingWriteMethod = IjentGrpcGrpc.getStreamingWriteMethod) == null) {
          // Same double-checked publication as getWriteMethod. Only the type, the name and the
          // message classes differ.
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest,
      com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod;

  /**
   * SERVER_STREAMING means one StreamingReadRequest goes in and a stream of StreamingReadChunk
   * comes back.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/StreamingRead",
      requestType = com.intellij.platform.ijent.impl.proto.StreamingReadRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.StreamingReadChunk.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest,
      com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.StreamingReadRequest, com.intellij.platform.ijent.impl.proto.StreamingReadChunk> getStreamingReadMethod;
    if ((getStreamingReadMethod = IjentGrpcGrpc.getStreamingReadMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStreamingReadMethod = IjentGrpcGrpc.getStreamingReadMethod) == null) {
          // Same double-checked publication as getWriteMethod. The name passed to
          // generateFullMethodName gives "ijent_grpc.IjentGrpc/StreamingRead", which matches the
          // annotation.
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.TruncateRequest,
      com.intellij.platform.ijent.impl.proto.TruncateResponse> getTruncateMethod;

  /**
   * UNARY means exactly one TruncateRequest and one TruncateResponse per call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/Truncate",
      requestType = com.intellij.platform.ijent.impl.proto.TruncateRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.TruncateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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
   * InterruptProcess, KillProcess and TerminateProcess all take Pid and return Nothing. Their
   * descriptors differ only in the method name, so copying a block between them without changing
   * both name strings would route a call to the wrong RPC.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/InterruptProcess",
      requestType = com.intellij.platform.ijent.impl.proto.Pid.class,
      responseType = com.intellij.platform.ijent.impl.proto.Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.Nothing> getInterruptProcessMethod;
    if ((getInterruptProcessMethod = IjentGrpcGrpc.getInterruptProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getInterruptProcessMethod = IjentGrpcGrpc.getInterruptProcessMethod) == null) {
          // The name string appears twice in this builder, once for the full method name and once
          // for the schema supplier. Both must change together.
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getKillProcessMethod;

  /**
   * Same request and response types as InterruptProcess; only "KillProcess" tells them apart.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/KillProcess",
      requestType = com.intellij.platform.ijent.impl.proto.Pid.class,
      responseType = com.intellij.platform.ijent.impl.proto.Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ResizePtyRequest,
      com.intellij.platform.ijent.impl.proto.ResizePtyResponse> getResizePtyMethod;

  /**
   * UNARY with its own request and response messages, unlike the process-signal RPCs that share
   * Pid and Nothing.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/ResizePty",
      requestType = com.intellij.platform.ijent.impl.proto.ResizePtyRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.ResizePtyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess,
      com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod;

  /**
   * BIDI_STREAMING. MessageToProcess values flow to the server and MessageFromProcess values flow
   * back on the same call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/StartProcess",
      requestType = com.intellij.platform.ijent.impl.proto.MessageToProcess.class,
      responseType = com.intellij.platform.ijent.impl.proto.MessageFromProcess.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess,
      com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.MessageToProcess, com.intellij.platform.ijent.impl.proto.MessageFromProcess> getStartProcessMethod;
    if ((getStartProcessMethod = IjentGrpcGrpc.getStartProcessMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getStartProcessMethod = IjentGrpcGrpc.getStartProcessMethod) == null) {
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
   * Pid is the request and MessageFromProcessStream is the streamed response. The stdout and
   * stderr descriptors are identical apart from their names.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/AttachProcessStdout",
      requestType = com.intellij.platform.ijent.impl.proto.Pid.class,
      responseType = com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid, com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStdoutMethod;
    if ((getAttachProcessStdoutMethod = IjentGrpcGrpc.getAttachProcessStdoutMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getAttachProcessStdoutMethod = IjentGrpcGrpc.getAttachProcessStdoutMethod) == null) {
          // Same double-checked publication as getWriteMethod. The full name becomes
          // "ijent_grpc.IjentGrpc/AttachProcessStdout".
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
   * Twin of getAttachProcessStdoutMethod; only "AttachProcessStderr" differs.
   */
  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.MessageFromProcessStream> getAttachProcessStderrMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/AttachProcessStderr",
      requestType = com.intellij.platform.ijent.impl.proto.Pid.class,
      responseType = com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.Pid,
      com.intellij.platform.ijent.impl.proto.Nothing> getTerminateProcessMethod;

  /**
   * The third Pid-to-Nothing RPC, distinguished from InterruptProcess and KillProcess by name
   * alone.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/TerminateProcess",
      requestType = com.intellij.platform.ijent.impl.proto.Pid.class,
      responseType = com.intellij.platform.ijent.impl.proto.Nothing.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn,
      com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut> getListenOnUnixSocketMethod;

  /**
   * BIDI_STREAMING with ListenOnUnixSocketIn going out and ListenOnUnixSocketOut coming back.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/ListenOnUnixSocket",
      requestType = com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn.class,
      responseType = com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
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

  private static volatile io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest,
      com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod;

  /**
   * BIDI_STREAMING with ClientRequest going out and ClientResponse coming back.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ijent_grpc.IjentGrpc/ForwardLocalPort",
      requestType = com.intellij.platform.ijent.impl.proto.ClientRequest.class,
      responseType = com.intellij.platform.ijent.impl.proto.ClientResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest,
      com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod() {
    io.grpc.MethodDescriptor<com.intellij.platform.ijent.impl.proto.ClientRequest, com.intellij.platform.ijent.impl.proto.ClientResponse> getForwardLocalPortMethod;
    if ((getForwardLocalPortMethod = IjentGrpcGrpc.getForwardLocalPortMethod) == null) {
      synchronized (IjentGrpcGrpc.class) {
        if ((getForwardLocalPortMethod = IjentGrpcGrpc.getForwardLocalPortMethod) == null) {
          // Last of the lazily built descriptors. Same double-checked publication as
          // getWriteMethod.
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
   * Attached to each descriptor through setSchemaDescriptor. It keeps only the method name, so
   * creating one costs nothing until the protobuf method descriptor is actually requested.
   */
  private static final class IjentGrpcMethodDescriptorSupplier
      extends IjentGrpcBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * This must match the RPC name in the proto exactly, including case, because it is looked up
     * by name below.
     */
    private final java.lang.String methodName;

    /**
     * Receives the same string that is passed to generateFullMethodName in the matching getter.
     */
    IjentGrpcMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup happens on every call and nothing is cached here. Protobuf's findMethodByName
      // returns null when the service has no method with that name, so a misspelled name shows up
      // as null here rather than as an exception at construction.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

}
