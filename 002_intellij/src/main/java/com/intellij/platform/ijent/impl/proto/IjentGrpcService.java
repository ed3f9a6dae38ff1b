/*
 * Builds the protobuf file descriptor for the ijent_grpc definitions once, when the class is
 * initialized, and exposes it through getDescriptor. The descriptor is built from encoded
 * descriptor data plus the descriptors of six imported files. The static block then looks up eight
 * top-level message types by position and pairs each with a FieldAccessorTable. Message classes in
 * this package use these package-private fields for reflective field access. Everything is
 * assigned inside the static initializer, so the first use of any static member runs the whole
 * build, including initialization of the imported descriptor holders.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Holder with no instances: the class is final and its only constructor is private, so all state
 * here is static and shared by every caller in the process.
 */
public final class IjentGrpcService {
  private IjentGrpcService() {}

  /**
   * The lite-registry overload has an empty body, so calling it never adds anything to the
   * registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry is a subtype of ExtensionRegistryLite, so this overload can forward to the
   * lite one and both give the same result.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast is what selects the lite overload; without it, overload resolution would pick this
    // same method and the call would recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Set to message type index 0 in the static block; it stays null until that block reaches its
   * assignment.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_IjentBuildInfo_descriptor;
  /**
   * Holds the camel-case field names that the library uses to find generated accessors on the
   * message and its builder. It is built from the descriptor above, so the descriptor must be
   * assigned first.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_IjentBuildInfo_fieldAccessorTable;
  /**
   * Paired with index 1; the pair layout repeats for every message type below, and each pair is
   * written exactly once in the static block.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_IjentInfoResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_LogLevelRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_LogLevelRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FindExeInPathRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FindExeInPathRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TestRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TestRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TestResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TestResponse_fieldAccessorTable;
  /**
   * The descriptor for AcknowledgeStreamRequest is index 6 and the descriptor for
   * AcknowledgeStreamResponse is index 7; they are the last two message types looked up.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_AcknowledgeStreamRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_AcknowledgeStreamRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_AcknowledgeStreamResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_AcknowledgeStreamResponse_fieldAccessorTable;

  /**
   * Returns the field assigned at the start of the static block, so callers get the fully linked
   * descriptor. The static block itself calls this after that assignment to look up message types.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned inside the static block rather than at its declaration;
   * nothing else in the class writes to it.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Encoded descriptor of the file, split across concatenated literals to keep each piece short.
    // The library turns these pieces back into bytes and parses them into the file's message, enum
    // and service definitions. Editing any piece by hand changes the bytes the parse sees.
    String[] descriptorData = {
      "\n\026IjentGrpcService.proto\022\nijent_grpc\032\020Fil" +
      "eSystem.proto\032\020Primitives.proto\032\017Process" +
      "es.proto\032\rTunnels.proto\032\021FileWatcher.pro" +
      "to\032\036TransportLevelManagement.proto\"8\n\016Ije" +
      "ntBuildInfo\022\017\n\007version\030\001 \001(\t\022\025\n\rprotocol" +
      "_hash\030\002 \001(\t\"\233\001\n\021IjentInfoResponse\022\034\n\003pid" +
      "\030\001 \001(\0132\017.ijent_grpc.Pid\022\024\n\farchitecture\030" +
      "\003 \001(\t\022\020\n\010unix_uid\030\004 \001(\r\022\020\n\010unix_gid\030\005 \001(" +
      "\r\022.\n\nbuild_info\030\006 \001(\0132\032.ijent_grpc.IjentB" +
      "uildInfo\"\275\003\n\017LogLevelRequest\022*\n\014conn_mgr" +
      "_log\030\013 \001(\0162\024.ijent_grpc.LogLevel\022)\n\013env_" +
      "var_log\030\002 \001(\0162\024.ijent_grpc.LogLevel\022&\n\010e" +
      "xec_log\030\003 \001(\0162\024.ijent_grpc.LogLevel\022)\n\013e" +
      "xt_cli_log\030\004 \001(\0162\024.ijent_grpc.LogLevel\022." +
      "\n\020file_watcher_log\030\005 \001(\0162\024.ijent_grpc.Lo" +
      "gLevel\0221\n\023fs_file_content_log\030\007 \001(\0162\024.ij" +
      "ent_grpc.LogLevel\022$\n\006fs_log\030\006 \001(\0162\024.ijent" +
      "_grpc.LogLevel\022$\n\006global\030\001 \001(\0162\024.ijent_gr" +
      "pc.LogLevel\022&\n\010grpc_log\030\010 \001(\0162\024.ijent_gr" +
      "pc.LogLevel\022)\n\013tunnels_log\030\n \001(\0162\024.ijent" +
      "_grpc.LogLevel\"$\n\024FindExeInPathRequest\022\014" +
      "\n\004name\030\001 \001(\t\"5\n\013TestRequest\022\024\n\014request_d" +
      "ata\030\001 \001(\t\022\020\n\010delay_ms\030\002 \001(\r\"B\n\014TestRespo" +
      "nse\022\025\n\rresponse_data\030\001 \001(\t\022\033\n\023request_re" +
      "ceived_at\030\002 \001(\004\"J\n\030AcknowledgeStreamRequ" +
      "est\022\022\n\nrequest_id\030\001 \001(\004\022\032\n\022acknowledged_" +
      "up_to\030\002 \001(\004\"E\n\031AcknowledgeStreamResponse" +
      "\022(\n client_stream_acknowledged_up_to\030\001 \001(" +
      "\004**\n\010LogLevel\022\010\n\004info\020\000\022\t\n\005debug\020\001\022\t\n\005tr" +
      "ace\020\0022\346\035\n\tIjentGrpc\022@\n\014Canonicalize\022\020.ij" +
      "ent_grpc.Path\032\036.ijent_grpc.CanonicalizeR" +
      "esult\022c\n\022CreateSymbolicLink\022%.ijent_grpc" +
      ".CreateSymbolicLinkRequest\032&.ijent_grpc." +
      "CreateSymbolicLinkResponse\022i\n\024CreateTempo" +
      "raryEntry\022\'.ijent_grpc.CreateTemporaryEn" +
      "tryRequest\032(.ijent_grpc.CreateTemporaryEn" +
      "tryResponse\022<\n\022GetRootDirectories\022\023.ijent" +
      "_grpc.Nothing\032\021.ijent_grpc.Paths\0224\n\013GetUs" +
      "erHome\022\023.ijent_grpc.Nothing\032\020.ijent_grpc." +
      "Path\022T\n\rListDirectory\022 .ijent_grpc.ListD" +
      "irectoryRequest\032!.ijent_grpc.ListDirecto" +
      "ryResponse\022]\n\026ListDirectoryWithAttrs\022 .i" +
      "jent_grpc.ListDirectoryRequest\032!.ijent_gr" +
      "pc.ListDirectoryResponse\0226\n\020MakeAbsolute" +
      "Path\022\020.ijent_grpc.Path\032\020.ijent_grpc.Path\022" +
      "E\n\010SameFile\022\033.ijent_grpc.SameFileRequest" +
      "\032\034.ijent_grpc.SameFileResponse\0227\n\004Stat\022\027." +
      "ijent_grpc.StatRequest\032\026.ijent_grpc.Stat" +
      "Result\022Z\n\017CreateDirectory\022\".ijent_grpc.Cr" +
      "eateDirectoryRequest\032#.ijent_grpc.Create" +
      "DirectoryResponse\022?\n\006Delete\022\031.ijent_grpc" +
      ".DeleteRequest\032\032.ijent_grpc.DeleteRespons" +
      "e\0229\n\004Copy\022\027.ijent_grpc.CopyRequest\032\030.ije" +
      "nt_grpc.CopyResponse\022>\n\tMoveEntry\022\027.ijent" +
      "_grpc.MoveRequest\032\030.ijent_grpc.MoveRespon" +
      "se\022]\n\020ChangeAttributes\022#.ijent_grpc.Chang" +
      "eAttributesRequest\032$.ijent_grpc.ChangeAtt" +
      "ributesResponse\022L\n\rFileStoreInfo\022\034.ijent" +
      "_grpc.FileStoreRequest\032\035.ijent_grpc.File" +
      "StoreResponse\022Z\n\rWalkDirectory\022 .ijent_gr" +
      "pc.WalkDirectoryRequest\032%.ijent_grpc.Walk" +
      "DirectoryBatchMessage0\001\022f\n\023PrefetchDirect" +
      "ories\022&.ijent_grpc.PrefetchDirectoriesReq" +
      "uest\032%.ijent_grpc.WalkDirectoryBatchMessa" +
      "ge0\001\022H\n\tCloseFile\022\034.ijent_grpc.CloseFileR" +
      "equest\032\035.ijent_grpc.CloseFileResponse\022E\n\010" +
      "OpenFile\022\033.ijent_grpc.OpenFileRequest\032\034.i" +
      "jent_grpc.OpenFileResponse\0229\n\004Read\022\027.ijen" +
      "t_grpc.ReadRequest\032\030.ijent_grpc.ReadRespo" +
      "nse\0229\n\004Seek\022\027.ijent_grpc.SeekRequest\032\030.ij" +
      "ent_grpc.SeekResponse\022<\n\005Write\022\030.ijent_gr" +
      "pc.WriteRequest\032\031.ijent_grpc.WriteRespons" +
      "e\022[\n\016StreamingWrite\022!.ijent_grpc.Streamin" +
      "gWriteMessage\032\".ijent_grpc.StreamingWrite" +
      "Response(\0010\001\022S\n\rStreamingRead\022 .ijent_grp" +
      "c.StreamingReadRequest\032\036.ijent_grpc.Strea" +
      "mingReadChunk0\001\022E\n\010Truncate\022\033.ijent_grpc." +
      "TruncateRequest\032\034.ijent_grpc.TruncateResp" +
      "onse\0228\n\020InterruptProcess\022\017.ijent_grpc.Pid" +
      "\032\023.ijent_grpc.Nothing\0223\n\013KillProcess\022\017.ij" +
      "ent_grpc.Pid\032\023.ijent_grpc.Nothing\022H\n\tRes" +
      "izePty\022\034.ijent_grpc.ResizePtyRequest\032\035.ij" +
      "ent_grpc.ResizePtyResponse\022P\n\014StartProces" +
      "s\022\034.ijent_grpc.MessageToProcess\032\036.ijent_g" +
      "rpc.MessageFromProcess(\0010\001\022N\n\023AttachProce" +
      "ssStdout\022\017.ijent_grpc.Pid\032$.ijent_grpc.Me" +
      "ssageFromProcessStream0\001\022N\n\023AttachProcess" +
      "Stderr\022\017.ijent_grpc.Pid\032$.ijent_grpc.Mess" +
      "ageFromProcessStream0\001\0228\n\020TerminateProcess" +
      "\022\017.ijent_grpc.Pid\032\023.ijent_grpc.Nothing\022]\n" +
      "\022ListenOnUnixSocket\022 .ijent_grpc.ListenOn" +
      "UnixSocketIn\032!.ijent_grpc.ListenOnUnixSoc" +
      "ketOut(\0010\001\022M\n\020ForwardLocalPort\022\031.ijent_gr" +
      "pc.ClientRequest\032\032.ijent_grpc.ClientRespo" +
      "nse(\0010\001\022N\n\021ForwardRemotePort\022\031.ijent_grpc" +
      ".ServerRequest\032\032.ijent_grpc.ServerRespons" +
      "e(\0010\001\022U\n\024EnableVirtualSockets\022\023.ijent_grp" +
      "c.Nothing\032(.ijent_grpc.EnableVirtualSocke" +
      "tsResponse\022O\n\021EnableUnixSockets\022\023.ijent_g" +
      "rpc.Nothing\032%.ijent_grpc.EnableUnixSocket" +
      "sResponse\022?\n\tIjentInfo\022\023.ijent_grpc.Nothi" +
      "ng\032\035.ijent_grpc.IjentInfoResponse\022Z\n\017GetE" +
      "nvVariables\022\".ijent_grpc.GetEnvVariables" +
      "Request\032#.ijent_grpc.GetEnvVariablesRespo" +
      "nse\022D\n\rFindExeInPath\022 .ijent_grpc.FindExe" +
      "InPathRequest\032\021.ijent_grpc.Paths\022b\n\021Creat" +
      "eExternalCli\022$.ijent_grpc.CreateExternalC" +
      "liRequest\032%.ijent_grpc.CreateExternalCliR" +
      "esponse0\001\022L\n\021DeleteExternalCli\022\020.ijent_gr" +
      "pc.Path\032%.ijent_grpc.DeleteExternalCliRes" +
      "ponse\022_\n\023AttachToExternalCli\022 .ijent_grpc" +
      ".MessageToExternalCli\032\".ijent_grpc.Messag" +
      "eFromExternalCli(\0010\001\022<\n\010LogLevel\022\033.ijent_" +
      "grpc.LogLevelRequest\032\023.ijent_grpc.Nothing" +
      "\0229\n\004Test\022\027.ijent_grpc.TestRequest\032\030.ijent" +
      "_grpc.TestResponse\022=\n\014WatchChanges\022\023.ijen" +
      "t_grpc.Nothing\032\026.ijent_grpc.WatchEvent0\001\022" +
      "B\n\rAddWatchRoots\022\030.ijent_grpc.WatchReques" +
      "t\032\027.ijent_grpc.WatchResult\022@\n\007Unwatch\022\032." +
      "ijent_grpc.UnwatchRequest\032\031.ijent_grpc.U" +
      "nwatchResult\022`\n\021AcknowledgeStream\022$.ijent" +
      "_grpc.AcknowledgeStreamRequest\032%.ijent_gr" +
      "pc.AcknowledgeStreamResponseB<\n&com.intel" +
      "lij.platform.ijent.impl.protoB\020IjentGrpcS" +
      "erviceP\001b\006proto3"
    };
    // Parses the encoded data and resolves type names it references, such as Pid, against the
    // dependency descriptors passed here. Each getDescriptor call in the array initializes that
    // holder class first, so its descriptor exists before this file is linked to it.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.intellij.platform.ijent.impl.proto.FileSystem.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Processes.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Tunnels.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.FileWatcher.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.TransportLevelManagement.getDescriptor(),
        });
    // getMessageTypes lists top-level messages in the order they appear in the encoded data, so
    // each hard-coded index must match that order. If the order changed, a descriptor would be
    // paired with the wrong message and its accessor names would fail to resolve.
    internal_static_ijent_grpc_IjentBuildInfo_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // One name per field, in declaration order. "Version" and "ProtocolHash" are the camel-case
    // forms of version and protocol_hash, and they lead the table to accessors such as getVersion
    // and getProtocolHash.
    internal_static_ijent_grpc_IjentBuildInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_IjentBuildInfo_descriptor,
        new String[] { "Version", "ProtocolHash", });
    internal_static_ijent_grpc_IjentInfoResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Five names for five fields. The fields are numbered 1, 3, 4, 5 and 6, with no field 2, so
    // positions in this array follow declaration order rather than field numbers; for example,
    // "Architecture" is at position 1 although its field number is 3.
    internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_IjentInfoResponse_descriptor,
        new String[] { "Pid", "Architecture", "UnixUid", "UnixGid", "BuildInfo", });
    // Index 2 is the request that carries one log level per subsystem plus a global one.
    internal_static_ijent_grpc_LogLevelRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Ten names, one per field of LogLevelRequest in the same order as its declaration; a name
    // missing or out of place here would break reflective access for that field.
    internal_static_ijent_grpc_LogLevelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_LogLevelRequest_descriptor,
        new String[] { "ConnMgrLog", "EnvVarLog", "ExecLog", "ExtCliLog", "FileWatcherLog", "FsFileContentLog", "FsLog", "Global", "GrpcLog", "TunnelsLog", });
    // Index 3, a message type with a single string field.
    internal_static_ijent_grpc_FindExeInPathRequest_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // A single entry because FindExeInPathRequest has only the name field; a one-element array
    // still needs the explicit String[] form used here.
    internal_static_ijent_grpc_FindExeInPathRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FindExeInPathRequest_descriptor,
        new String[] { "Name", });
    // Indices 4 and 5 are the test request and response pair, built the same way as the pairs
    // above.
    internal_static_ijent_grpc_TestRequest_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // "DelayMs" maps to the delay_ms field; underscores are dropped and each following letter is
    // capitalized to get the accessor stem.
    internal_static_ijent_grpc_TestRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TestRequest_descriptor,
        new String[] { "RequestData", "DelayMs", });
    internal_static_ijent_grpc_TestResponse_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // "RequestReceivedAt" is the camel-case form of request_received_at and leads to
    // getRequestReceivedAt on the message.
    internal_static_ijent_grpc_TestResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TestResponse_descriptor,
        new String[] { "ResponseData", "RequestReceivedAt", });
    internal_static_ijent_grpc_AcknowledgeStreamRequest_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Two fields, so two names; "AcknowledgedUpTo" comes from acknowledged_up_to using the same
    // underscore-to-capital rule.
    internal_static_ijent_grpc_AcknowledgeStreamRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_AcknowledgeStreamRequest_descriptor,
        new String[] { "RequestId", "AcknowledgedUpTo", });
    internal_static_ijent_grpc_AcknowledgeStreamResponse_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // A single long field name becomes "ClientStreamAcknowledgedUpTo"; this is the last accessor
    // table the block assigns, so all eight pairs are set once it finishes.
    internal_static_ijent_grpc_AcknowledgeStreamResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_AcknowledgeStreamResponse_descriptor,
        new String[] { "ClientStreamAcknowledgedUpTo", });
    com.intellij.platform.ijent.impl.proto.FileSystem.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Processes.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Tunnels.getDescriptor();
    com.intellij.platform.ijent.impl.proto.FileWatcher.getDescriptor();
    com.intellij.platform.ijent.impl.proto.TransportLevelManagement.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
