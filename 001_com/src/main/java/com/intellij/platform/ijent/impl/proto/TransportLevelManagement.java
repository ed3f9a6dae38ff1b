/*
 * Builds and holds the protobuf file descriptor for the transport-level management messages. A
 * static initializer parses serialized descriptor data, linking it against the Primitives
 * descriptor, and stores the result in `descriptor`. It then looks up each of the eleven message
 * types by index and creates a field accessor table for each one. The order of these steps
 * matters: every lookup reads `getDescriptor()`, so the file descriptor has to be built first. The
 * per-message descriptor and accessor fields are package-private, so only code in this package can
 * read them.
 */
package com.intellij.platform.ijent.impl.proto;

public final class TransportLevelManagement {
  /**
   * The private constructor stops anyone from creating an instance, so the class is used only
   * through its static members and static state.
   */
  private TransportLevelManagement() {}
  /**
   * The body is empty, so registering this file into a lite registry adds nothing, but callers can
   * still call it the same way they do for other descriptor holders.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast is needed for overload resolution: without it, the argument's static type would
    // select this same overload and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each message type gets a pair of fields, a Descriptor and a FieldAccessorTable. Both are final
   * and are assigned exactly once, in the static block below.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_EnableVirtualSocketsResponse_descriptor;
  /**
   * An accessor table starts with only the descriptor and the field names, and protobuf binds it
   * to the message and builder classes later. So building it here does not need those classes to
   * be loaded.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_EnableVirtualSocketsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_EnableUnixSocketsResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_EnableUnixSocketsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_IjentBuildInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_IjentBuildInfo_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_IjentInfoResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_IjentInfoResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_LogLevelRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_LogLevelRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_TestRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_TestRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_TestResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_TestResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_AcknowledgeStreamRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_AcknowledgeStreamRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_AcknowledgeStreamResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_AcknowledgeStreamResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_CloseClientStreamRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_CloseClientStreamRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_transport_ParentProcessToWatch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_transport_ParentProcessToWatch_fieldAccessorTable;

  /**
   * Class initialization finishes the static block before any static method can run. So once this
   * class has initialized, this method returns the built descriptor and never null.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The field is not final, but only the static block below writes it, so it is effectively set
   * once per class load.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // This is a serialized descriptor, split into concatenated literals; each char in it carries
    // one byte value. Changing any character by hand corrupts it, and the parse below then throws
    // during class initialization, which makes the whole class unusable.
    String[] descriptorData = {
      "\n\036TransportLevelManagement.proto\022\024ijent_" +
      "grpc.transport\032\020Primitives.proto\"\216\001\n\034Ena" +
      "bleVirtualSocketsResponse\022\030\n\020grpc_server" +
      "_port\030\001 \001(\r\022\037\n\022binary_server_port\030\002 \001(\rH" +
      "\000\210\001\001\022\022\n\005error\030\003 \001(\tH\001\210\001\001B\025\n\023_binary_serv" +
      "er_portB\010\n\006_error\"o\n\031EnableUnixSocketsRe" +
      "sponse\022\030\n\020grpc_socket_path\030\001 \001(\t\022\032\n\022bina" +
      "ry_socket_path\030\002 \001(\t\022\022\n\005error\030\003 \001(\tH\000\210\001\001" +
      "B\010\n\006_error\"8\n\016IjentBuildInfo\022\017\n\007version\030" +
      "\001 \001(\t\022\025\n\rprotocol_hash\030\002 \001(\t\"\345\001\n\021IjentIn" +
      "foResponse\022\'\n\003pid\030\001 \001(\0132\032.ijent_grpc.pri" +
      "mitives.Pid\022\024\n\farchitecture\030\003 \001(\t\022\020\n\010uni" +
      "x_uid\030\004 \001(\r\022\020\n\010unix_gid\030\005 \001(\r\0228\n\nbuild_" +
      "info\030\006 \001(\0132$.ijent_grpc.transport.IjentB" +
      "uildInfo\0223\n\016path_to_binary\030\007 \001(\0132\033.ijent" +
      "_grpc.primitives.Path\"\241\004\n\017LogLevelReques" +
      "t\0224\n\014conn_mgr_log\030\013 \001(\0162\036.ijent_grpc.tra" +
      "nsport.LogLevel\0223\n\013env_var_log\030\002 \001(\0162\036.ij" +
      "ent_grpc.transport.LogLevel\0220\n\010exec_log\030" +
      "\003 \001(\0162\036.ijent_grpc.transport.LogLevel\0223\n\013" +
      "ext_cli_log\030\004 \001(\0162\036.ijent_grpc.transport" +
      ".LogLevel\0228\n\020file_watcher_log\030\005 \001(\0162\036.ij" +
      "ent_grpc.transport.LogLevel\022;\n\023fs_file_c" +
      "ontent_log\030\007 \001(\0162\036.ijent_grpc.transport." +
      "LogLevel\022.\n\006fs_log\030\006 \001(\0162\036.ijent_grpc.tr" +
      "ansport.LogLevel\022.\n\006global\030\001 \001(\0162\036.ijent" +
      "_grpc.transport.LogLevel\0220\n\010grpc_log\030\010 \001" +
      "(\0162\036.ijent_grpc.transport.LogLevel\0223\n\013tun" +
      "nels_log\030\n \001(\0162\036.ijent_grpc.transport.Log" +
      "Level\"5\n\013TestRequest\022\024\n\014request_data\030\001 \001" +
      "(\t\022\020\n\010delay_ms\030\002 \001(\r\"B\n\014TestResponse\022\025\n\r" +
      "response_data\030\001 \001(\t\022\033\n\023request_received_" +
      "at\030\002 \001(\004\"\\\n\030AcknowledgeStreamRequest\022\022\n\n" +
      "request_id\030\001 \001(\004\022\032\n\022acknowledged_up_to\030\002" +
      " \001(\004\022\020\n\010terminal\030\003 \001(\b\"}\n\031AcknowledgeSt" +
      "reamResponse\022(\n client_stream_acknowledg" +
      "ed_up_to\030\001 \001(\004\022\037\n\022s2c_total_messages\030\002 \001" +
      "(\004H\000\210\001\001B\025\n\023_s2c_total_messages\"F\n\030CloseC" +
      "lientStreamRequest\022\022\n\nrequest_id\030\001 \001(\004\022\026" +
      "\n\016messages_count\030\002 \001(\004\"#\n\024ParentProcessT" +
      "oWatch\022\013\n\003pid\030\001 \001(\004**\n\010LogLevel\022\010\n\004info\020" +
      "\000\022\t\n\005debug\020\001\022\t\n\005trace\020\002B*\n&com.intellij." +
      "platform.ijent.impl.protoP\001b\006proto3"
    };
    // The method parses `descriptorData` and resolves its imports against the dependency array.
    // The Primitives descriptor is listed there so that message fields referring to Primitives
    // types can be linked.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
        });
    // Index 0 depends on the order in which messages appear in the serialized data. Inserting or
    // reordering a message there would shift every index below.
    internal_static_ijent_grpc_transport_EnableVirtualSocketsResponse_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are the message's fields in camel case, one per field and in declaration order.
    // Here that is three fields, starting with `GrpcServerPort`.
    internal_static_ijent_grpc_transport_EnableVirtualSocketsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_EnableVirtualSocketsResponse_descriptor,
        new String[] { "GrpcServerPort", "BinaryServerPort", "Error", });
    // Index 1 is the unix-socket response, which mirrors the virtual-socket response with socket
    // paths in place of ports.
    internal_static_ijent_grpc_transport_EnableUnixSocketsResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_ijent_grpc_transport_EnableUnixSocketsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_EnableUnixSocketsResponse_descriptor,
        new String[] { "GrpcSocketPath", "BinarySocketPath", "Error", });
    internal_static_ijent_grpc_transport_IjentBuildInfo_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // There are two names here, `Version` and `ProtocolHash`. Adding a field to this message needs
    // a matching entry at the same position.
    internal_static_ijent_grpc_transport_IjentBuildInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_IjentBuildInfo_descriptor,
        new String[] { "Version", "ProtocolHash", });
    internal_static_ijent_grpc_transport_IjentInfoResponse_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // There are six names, two of which (`BuildInfo` and `PathToBinary`) are message-typed fields.
    // The descriptors they point to come from linking in the call above.
    internal_static_ijent_grpc_transport_IjentInfoResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_IjentInfoResponse_descriptor,
        new String[] { "Pid", "Architecture", "UnixUid", "UnixGid", "BuildInfo", "PathToBinary", });
    internal_static_ijent_grpc_transport_LogLevelRequest_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // There are ten names, one for each log-level field. The array order follows the field order
    // in the descriptor, not the field numbers.
    internal_static_ijent_grpc_transport_LogLevelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_LogLevelRequest_descriptor,
        new String[] { "ConnMgrLog", "EnvVarLog", "ExecLog", "ExtCliLog", "FileWatcherLog", "FsFileContentLog", "FsLog", "Global", "GrpcLog", "TunnelsLog", });
    internal_static_ijent_grpc_transport_TestRequest_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // The two names, `RequestData` and `DelayMs`, must stay in step with the two fields of the
    // test request at index 5.
    internal_static_ijent_grpc_transport_TestRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_TestRequest_descriptor,
        new String[] { "RequestData", "DelayMs", });
    internal_static_ijent_grpc_transport_TestResponse_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Index 6 is the test response. Its table has two entries, one for the response data and one
    // for the receive time.
    internal_static_ijent_grpc_transport_TestResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_TestResponse_descriptor,
        new String[] { "ResponseData", "RequestReceivedAt", });
    internal_static_ijent_grpc_transport_AcknowledgeStreamRequest_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // There are three names, `RequestId`, `AcknowledgedUpTo` and `Terminal`, for the stream
    // acknowledgement request at index 7.
    internal_static_ijent_grpc_transport_AcknowledgeStreamRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_AcknowledgeStreamRequest_descriptor,
        new String[] { "RequestId", "AcknowledgedUpTo", "Terminal", });
    internal_static_ijent_grpc_transport_AcknowledgeStreamResponse_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // `S2CTotalMessages` is the camel-case name for the second field, and the table must use
    // exactly this spelling for the accessor lookup to match.
    internal_static_ijent_grpc_transport_AcknowledgeStreamResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_AcknowledgeStreamResponse_descriptor,
        new String[] { "ClientStreamAcknowledgedUpTo", "S2CTotalMessages", });
    internal_static_ijent_grpc_transport_CloseClientStreamRequest_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // There are two names, `RequestId` and `MessagesCount`, for the client-stream close request at
    // index 9.
    internal_static_ijent_grpc_transport_CloseClientStreamRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_CloseClientStreamRequest_descriptor,
        new String[] { "RequestId", "MessagesCount", });
    // Index 10 is the last message type. A new message appended to the serialized data would take
    // index 11 and would need its own descriptor and table pair.
    internal_static_ijent_grpc_transport_ParentProcessToWatch_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_ijent_grpc_transport_ParentProcessToWatch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_transport_ParentProcessToWatch_descriptor,
        new String[] { "Pid", });
    // The return value is discarded. The call's only effect is to make sure the Primitives class
    // has been initialized before this static block finishes.
    com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
