/*
 * Holds the runtime protobuf descriptor for a file of file-system messages (open, read, write,
 * stat, copy, move, delete, directory listing and walks, streaming reads and writes), plus a
 * Descriptor and a FieldAccessorTable in static fields for each of its 60 top-level message types.
 * Everything is built once, in the static initializer. The serialized descriptor data is parsed
 * and linked to the descriptors of the files it depends on. Then each message descriptor is
 * fetched by its position and paired with the Java accessor names that reflection will use. The
 * fields are package-private so classes in this package can reach them, getDescriptor exposes the
 * whole file, and both registerAllExtensions overloads leave a registry unchanged.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Holds only static state: nothing here is per instance, and every field is set during class
 * initialization, which the JVM runs at most once and finishes before another class can read these
 * members.
 */
public final class FileSystem {
  /**
   * Private so no instance can be created outside this class; all use goes through the static
   * members.
   */
  private FileSystem() {}
  /**
   * The body is empty, so a call leaves the registry exactly as it was; callers that register
   * extensions for several descriptor holders can include this one without effect.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full ExtensionRegistry, which forwards to the lite overload so both calls end
   * in the same empty body.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The upcast makes this call pick the ExtensionRegistryLite overload. ExtensionRegistry is a
    // subclass of ExtensionRegistryLite, so without the cast overload resolution would choose this
    // same method, and it would call itself until the stack overflowed.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor of the message at position 0 in the file. Every Descriptor and FieldAccessorTable
   * pair below follows the same scheme: static final, package-private, and assigned exactly once
   * in the static block. There, the position passed to getMessageTypes().get must match the
   * message's place in the serialized file.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CanonicalizeResult_descriptor;
  /**
   * Reflection table for that message, pairing each field and oneof of the descriptor with a
   * camel-case Java name. Building it in the static block is cheap: the protobuf runtime looks up
   * the real accessor methods only when ensureFieldAccessorsInitialized is first called with the
   * message and builder classes, so a bad name fails then, not at class load.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CanonicalizeResult_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateSymbolicLinkRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateSymbolicLinkRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateSymbolicLinkResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateSymbolicLinkResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateTemporaryEntryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateTemporaryEntryRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateTemporaryEntryResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateTemporaryEntryResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CloseFileRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CloseFileRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CloseFileResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CloseFileResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ErrnoMessageWithPath_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ErrnoMessageWithPath_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_PosixPermissions_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_PosixPermissions_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WindowsPermissions_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WindowsPermissions_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileInfo_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_PosixFileIdentity_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_PosixFileIdentity_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WindowsFileIdentity_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WindowsFileIdentity_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TimeFromEpoch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TimeFromEpoch_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileInfoAndName_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileInfoAndName_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ListDirectoryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ListDirectoryRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ListDirectoryResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ListDirectoryResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_PrefetchDirectoriesRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_PrefetchDirectoriesRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileStoreRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileStoreRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileStoreInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileStoreInfo_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileStoreResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileStoreResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_OpenFileRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_OpenFileRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WriteRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WriteRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WriteResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WriteResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ChangeAttributesRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ChangeAttributesRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ChangeAttributesResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ChangeAttributesResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateDirectoryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateDirectoryRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateDirectoryResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateDirectoryResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CopyRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CopyRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CopyResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CopyResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_DeleteRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_DeleteRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_DeleteResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_DeleteResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MoveRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MoveRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MoveResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MoveResponse_fieldAccessorTable;
  /**
   * Declared here rather than next to OpenFileRequest because the declarations follow the same
   * order as the positions used in the static block, where this one is 34. The declaration order
   * itself has no effect; only the index passed to get decides which message descriptor lands in
   * the field.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_OpenFileResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_OpenFileResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Paths_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Paths_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ReadRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ReadRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ReadResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ReadResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SameFileRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SameFileRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SameFileResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SameFileResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SeekRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SeekRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_SeekResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_SeekResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StatRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StatRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_FileAsPath_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_FileAsPath_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StatResult_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StatResult_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TruncateRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TruncateRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_TruncateResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_TruncateResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryOptions_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryOptions_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryBatchEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryBatchEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryEntryError_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryEntryError_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryBatch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryBatch_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryBatchMessage_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryBatchMessage_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_WalkDirectoryError_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_WalkDirectoryError_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StreamingWriteMeta_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StreamingWriteMeta_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StreamingWriteMessage_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StreamingWriteMessage_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StreamingWriteResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StreamingWriteResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StreamingReadRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StreamingReadRequest_fieldAccessorTable;
  /**
   * Last of the 60 message types, at position 59; the static block fetches it last as well.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StreamingReadChunk_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StreamingReadChunk_fieldAccessorTable;

  /**
   * Returns the file descriptor built in the static block. Class initialization finishes before a
   * call from another class runs, so those callers see it set, or get an initialization error if
   * the static block threw. Inside the static block it is called only after the assignment that
   * builds it.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned inside the static block rather than at its declaration. It is
   * written once there and then read by getDescriptor, which every message lookup below goes
   * through.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the file's descriptor, held as a Java string in which each char stands
    // for one byte; the protobuf runtime converts it back to bytes with ISO-8859-1 and parses it
    // as a FileDescriptorProto. The adjacent literals are joined at compile time into this array's
    // single element. The content is binary protobuf, so hand edits easily corrupt it.
    String[] descriptorData = {
      "\n\020FileSystem.proto\022\nijent_grpc\032\020Primitiv" +
      "es.proto\032\033google/protobuf/empty.proto\"\261\002\n" +
      "\022CanonicalizeResult\022*\n\016canonical_path\030\001 " +
      "\001(\0132\020.ijent_grpc.PathH\000\0223\n\021permission_de" +
      "nied\030\002 \001(\0132\026.google.protobuf.EmptyH\000\0225\n\023" +
      "path_does_not_exist\030\003 \001(\0132\026.google.proto" +
      "buf.EmptyH\000\0227\n\025part_is_not_directory\030\004 \001" +
      "(\0132\026.google.protobuf.EmptyH\000\022/\n\rname_too" +
      "_long\030\005 \001(\0132\026.google.protobuf.EmptyH\000\022\017\n" +
      "\005other\030\006 \001(\tH\000B\010\n\006result\"]\n\031CreateSymbol" +
      "icLinkRequest\022 \n\006target\030\001 \001(\0132\020.ijent_gr" +
      "pc.Path\022\036\n\004link\030\002 \001(\0132\020.ijent_grpc.Path\"" +
      "\312\002\n\032CreateSymbolicLinkResponse\022)\n\007success" +
      "\030\001 \001(\0132\026.google.protobuf.EmptyH\000\0226\n\024erro" +
      "r_does_not_exist\030\002 \001(\0132\026.google.protobuf" +
      ".EmptyH\000\0226\n\024error_already_exists\030\003 \001(\0132\026" +
      ".google.protobuf.EmptyH\000\0225\n\023error_not_di" +
      "rectory\030\004 \001(\0132\026.google.protobuf.EmptyH\000\022" +
      "9\n\027error_permission_denied\030\005 \001(\0132\026.googl" +
      "e.protobuf.EmptyH\000\022\025\n\013error_other\030\006 \001(\tH" +
      "\000B\010\n\006result\"\227\001\n\033CreateTemporaryEntryRequ" +
      "est\022\016\n\006prefix\030\001 \001(\t\022\016\n\006suffix\030\002 \001(\t\022\026\n\016d" +
      "elete_on_exit\030\003 \001(\010\022*\n\020parent_directory\030" +
      "\004 \001(\0132\020.ijent_grpc.Path\022\024\n\014is_directory\030" +
      "\005 \001(\010\"\352\001\n\034CreateTemporaryEntryResponse\022(" +
      "\n\014success_path\030\001 \001(\0132\020.ijent_grpc.PathH\000" +
      "\022/\n\023error_not_directory\030\002 \001(\0132\020.ijent_gr" +
      "pc.PathH\000\0223\n\027error_permission_denied\030\003 \001(" +
      "\0132\020.ijent_grpc.PathH\000\0220\n\013error_other\030\004 \001" +
      "(\0132\031.ijent_grpc.ErrorWithPathH\000B\010\n\006resul" +
      "t\"*\n\020CloseFileRequest\022\026\n\016opened_file_id\030" +
      "\001 \001(\004\"A\n\021CloseFileResponse\022\032\n\rerror_mess" +
      "age\030\001 \001(\tH\000\210\001\001B\020\n\016_error_message\"_\n\024Er" +
      "rnoMessageWithPath\022\'\n\005error\030\001 \001(\0132\030.ijen" +
      "t_grpc.ErrnoMessage\022\036\n\004path\030\002 \001(\0132\020.ijen" +
      "t_grpc.Path\":\n\020PosixPermissions\022\013\n\003uid\030\001" +
      " \001(\r\022\013\n\003gid\030\002 \001(\r\022\014\n\004mask\030\003 \001(\r\"D\n\022Windo" +
      "wsPermissions\022\027\n\017file_attributes\030\001 \001(\r\022\025" +
      "\n\raccess_rights\030\002 \001(\r\"\306\005\n\010FileInfo\022\"\n\004t" +
      "ype\030\002 \001(\0162\024.ijent_grpc.FileType\022+\n\014symli" +
      "nk_path\030\003 \001(\0132\020.ijent_grpc.PathH\002\210\001\001\022\014\n\004" +
      "size\030\004 \001(\004\0229\n\021permissions_posix\030\005 \001(\0132\034." +
      "ijent_grpc.PosixPermissionsH\000\022=\n\023permiss" +
      "ions_windows\030\006 \001(\0132\036.ijent_grpc.WindowsPe" +
      "rmissionsH\000\022:\n\022last_modified_time\030\007 \001(\0132" +
      "\031.ijent_grpc.TimeFromEpochH\003\210\001\001\0228\n\020last_" +
      "access_time\030\010 \001(\0132\031.ijent_grpc.TimeFromE" +
      "pochH\004\210\001\001\0225\n\rcreation_time\030\t \001(\0132\031.ijen" +
      "t_grpc.TimeFromEpochH\005\210\001\001\022:\n\020case_sensit" +
      "ivity\030\n \001(\0162\033.ijent_grpc.CaseSensitivity" +
      "H\006\210\001\001\0227\n\016posix_identity\030\r \001(\0132\035.ijent_gr" +
      "pc.PosixFileIdentityH\001\022;\n\020windows_identi" +
      "ty\030\016 \001(\0132\037.ijent_grpc.WindowsFileIdentit" +
      "yH\001B\r\n\013permissionsB\017\n\rfile_identityB\017\n\r_" +
      "symlink_pathB\025\n\023_last_modified_timeB\023\n\021_" +
      "last_access_timeB\020\n\016_creation_timeB\023\n\021_ca" +
      "se_sensitivity\"9\n\021PosixFileIdentity\022\021\n\ti" +
      "node_dev\030\001 \001(\004\022\021\n\tinode_ino\030\002 \001(\004\"d\n\023Win" +
      "dowsFileIdentity\022\034\n\024volume_serial_number" +
      "\030\001 \001(\r\022\027\n\017file_index_high\030\002 \001(\r\022\026\n\016file" +
      "_index_low\030\003 \001(\r\"/\n\rTimeFromEpoch\022\017\n\007sec" +
      "onds\030\001 \001(\004\022\r\n\005nanos\030\002 \001(\r\"H\n\017FileInfoAnd" +
      "Name\022\014\n\004name\030\001 \001(\t\022\'\n\tfile_info\030\002 \001(\0132\024." +
      "ijent_grpc.FileInfo\"i\n\024ListDirectoryRequ" +
      "est\022\036\n\004path\030\001 \001(\0132\020.ijent_grpc.Path\0221\n\016sy" +
      "mlink_policy\030\002 \001(\0162\031.ijent_grpc.SymlinkP" +
      "olicy\"\255\002\n\025ListDirectoryResponse\022\014\n\004name\030" +
      "\001 \003(\t\022.\n\tfile_info\030\002 \003(\0132\033.ijent_grpc.Fi" +
      "leInfoAndName\022)\n\nerror_path\030\003 \001(\0132\020.ijen" +
      "t_grpc.PathH\001\210\001\001\022\032\n\rerror_message\030\004 \001(\tH" +
      "\002\210\001\001\022\036\n\024error_does_not_exist\030\005 \001(\010H\000\022!\n\027" +
      "error_permission_denied\030\006 \001(\010H\000\022\035\n\023error_" +
      "not_directory\030\007 \001(\010H\000B\014\n\nerror_typeB\r\n\013_" +
      "error_pathB\020\n\016_error_message\"=\n\032Prefetch" +
      "DirectoriesRequest\022\037\n\005roots\030\001 \003(\0132\020.ijen" +
      "t_grpc.Path\"2\n\020FileStoreRequest\022\036\n\004path\030" +
      "\001 \001(\0132\020.ijent_grpc.Path\"=\n\rFileStoreInfo" +
      "\022\023\n\013total_space\030\001 \001(\004\022\027\n\017available_space" +
      "\030\002 \001(\004\"\364\001\n\021FileStoreResponse\022,\n\007success\030" +
      "\001 \001(\0132\031.ijent_grpc.FileStoreInfoH\000\0220\n\016do" +
      "es_not_exist\030\002 \001(\0132\026.google.protobuf.Empt" +
      "yH\000\022/\n\rname_too_long\030\003 \001(\0132\026.google.proto" +
      "buf.EmptyH\000\0223\n\021permission_denied\030\004 \001(\0132\026." +
      "google.protobuf.EmptyH\000\022\017\n\005other\030\005 \001(\tH\000" +
      "B\010\n\006result\"\361\002\n\017OpenFileRequest\022\036\n\004path\030\001" +
      " \001(\0132\020.ijent_grpc.Path\022\r\n\005write\030\002 \001(\010\022\014\n" +
      "\004read\030\003 \001(\010\022\016\n\006append\030\004 \001(\010\022\020\n\010truncate" +
      "\030\005 \001(\010\0227\n\017creation_policy\030\006 \001(\0162\036.ijent_" +
      "grpc.FileCreationPolicy\022\035\n\020read_first_byt" +
      "es\030\007 \001(\rH\000\210\001\001\022#\n\026permit_special_channel\030" +
      "\010 \001(\010H\001\210\001\001\022-\n closeImmediatelyIfFileBigg" +
      "erThan\030\t \001(\004H\002\210\001\001B\023\n\021_read_first_bytesB" +
      "\031\n\027_permit_special_channelB#\n!_closeImmed" +
      "iatelyIfFileBiggerThan\"\201\001\n\014WriteRequest\022\026" +
      "\n\016opened_file_id\030\001 \001(\004\022\016\n\004data\030\002 \001(\014H\000\022\024\n" +
      "\nspecial_id\030\004 \001(\004H\000\022\025\n\010position\030\003 \001(\004H\001\210" +
      "\001\001B\017\n\rmaybe_specialB\013\n\t_position\"\266\002\n\rWri" +
      "teResponse\022\027\n\rbytes_written\030\001 \001(\rH\000\022.\n\017f" +
      "ile_not_opened\030\002 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\0222\n\023disk_quota_exceeded\030\003 \001(\0132\023.ijent" +
      "_grpc.NothingH\000\0221\n\022file_size_exceeded\030\004 " +
      "\001(\0132\023.ijent_grpc.NothingH\000\022,\n\rno_space_l" +
      "eft\030\005 \001(\0132\023.ijent_grpc.NothingH\000\022,\n\rinval" +
      "id_value\030\006 \001(\0132\023.ijent_grpc.NothingH\000\022\017\n" +
      "\005other\030\007 \001(\tH\000B\010\n\006result\"\375\002\n\027ChangeAttri" +
      "butesRequest\022\036\n\004path\030\001 \001(\0132\020.ijent_grpc." +
      "Path\0223\n\013access_time\030\003 \001(\0132\031.ijent_grpc.T" +
      "imeFromEpochH\000\210\001\001\0229\n\021modification_time\030\004" +
      " \001(\0132\031.ijent_grpc.TimeFromEpochH\001\210\001\001\022<\n\021" +
      "posix_permissions\030\005 \001(\0132\034.ijent_grpc.Pos" +
      "ixPermissionsH\002\210\001\001\022@\n\023windows_permission" +
      "s\030\006 \001(\0132\036.ijent_grpc.WindowsPermissionsH" +
      "\003\210\001\001B\016\n\014_access_timeB\024\n\022_modification_ti" +
      "meB\024\n\022_posix_permissionsB\026\n\024_windows_perm" +
      "issions\"\373\001\n\030ChangeAttributesResponse\022,\n\n" +
      "successful\030\001 \001(\0132\026.google.protobuf.EmptyH" +
      "\000\0223\n\021permission_denied\030\002 \001(\0132\026.google.pr" +
      "otobuf.EmptyH\000\022/\n\rname_too_long\030\003 \001(\0132\026." +
      "google.protobuf.EmptyH\000\0220\n\016does_not_exist" +
      "\030\004 \001(\0132\026.google.protobuf.EmptyH\000\022\017\n\005othe" +
      "r\030\005 \001(\tH\000B\010\n\006result\"<\n\026CreateDirectoryRe" +
      "quest\022\"\n\010dir_path\030\001 \001(\0132\020.ijent_grpc.Path" +
      "\"\251\002\n\027CreateDirectoryResponse\022)\n\nsuccessf" +
      "ul\030\001 \001(\0132\023.ijent_grpc.NothingH\000\0221\n\022dir_a" +
      "lready_exists\030\002 \001(\0132\023.ijent_grpc.NothingH" +
      "\000\0222\n\023file_already_exists\030\003 \001(\0132\023.ijent_g" +
      "rpc.NothingH\000\022/\n\020parent_not_found\030\004 \001(\0132" +
      "\023.ijent_grpc.NothingH\000\0220\n\021permission_deni" +
      "ed\030\005 \001(\0132\023.ijent_grpc.NothingH\000\022\017\n\005other" +
      "\030\006 \001(\tH\000B\010\n\006result\"\255\001\n\013CopyRequest\022 \n\006so" +
      "urce\030\001 \001(\0132\020.ijent_grpc.Path\022 \n\006target\030" +
      "\002 \001(\0132\020.ijent_grpc.Path\022\030\n\020replace_exist" +
      "ing\030\003 \001(\010\022*\n\"copy_directory_content_recu" +
      "rsively\030\004 \001(\010\022\024\n\014follow_links\030\005 \001(\010\"\367\003\n\014" +
      "CopyResponse\022)\n\nsuccessful\030\001 \001(\0132\023.ijent" +
      "_grpc.NothingH\000\0224\n\025source_does_not_exist\030" +
      "\002 \001(\0132\023.ijent_grpc.NothingH\000\0220\n\021permissi" +
      "on_denied\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022/" +
      "\n\020not_enough_space\030\004 \001(\0132\023.ijent_grpc.No" +
      "thingH\000\0229\n\032internal_file_system_error\030\006 \001" +
      "(\0132\023.ijent_grpc.NothingH\000\022,\n\rname_too_lon" +
      "g\030\007 \001(\0132\023.ijent_grpc.NothingH\000\0224\n\025read_on" +
      "ly_file_system\030\010 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\0224\n\025target_already_exists\030\t \001(\0132\023.ijen" +
      "t_grpc.NothingH\000\0223\n\024target_dir_not_empty" +
      "\030\n \001(\0132\023.ijent_grpc.NothingH\000\022\017\n\005other\030\013" +
      " \001(\tH\000B\010\n\006result\"B\n\rDeleteRequest\022\036\n\004pat" +
      "h\030\001 \001(\0132\020.ijent_grpc.Path\022\021\n\trecursive\030\002" +
      " \001(\010\"\244\002\n\016DeleteResponse\022,\n\nsuccessful\030\001 " +
      "\001(\0132\026.google.protobuf.EmptyH\000\0220\n\016does_no" +
      "t_exist\030\002 \001(\0132\026.google.protobuf.EmptyH\000\022/" +
      "\n\rdir_not_empty\030\003 \001(\0132\026.google.protobuf.E" +
      "mptyH\000\0223\n\021permission_denied\030\004 \001(\0132\026.googl" +
      "e.protobuf.EmptyH\000\0221\n\017unresolved_link\030\005 \001" +
      "(\0132\026.google.protobuf.EmptyH\000\022\017\n\005other\030\006 " +
      "\001(\tH\000B\010\n\006result\"\230\002\n\013MoveRequest\022 \n\006source" +
      "\030\001 \001(\0132\020.ijent_grpc.Path\022 \n\006target\030\002 \001(\013" +
      "2\020.ijent_grpc.Path\022-\n\016do_not_replace\030\004 \001(" +
      "\0132\023.ijent_grpc.NothingH\000\0229\n\032do_not_repla" +
      "ce_directories\030\005 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\0221\n\022replace_everything\030\006 \001(\0132\023.ijent_g" +
      "rpc.NothingH\000\022\024\n\014follow_links\030\007 \001(\010B\022\n\020r" +
      "eplace_existing\"\245\003\n\014MoveResponse\022)\n\nsucce" +
      "ssful\030\001 \001(\0132\023.ijent_grpc.NothingH\000\022,\n\rdoe" +
      "s_not_exit\030\002 \001(\0132\023.ijent_grpc.NothingH\000\0220" +
      "\n\021permission_denied\030\003 \001(\0132\023.ijent_grpc.No" +
      "thingH\000\022,\n\rtarget_exists\030\004 \001(\0132\023.ijent_g" +
      "rpc.NothingH\000\022,\n\rname_too_long\030\005 \001(\0132\023." +
      "ijent_grpc.NothingH\000\0224\n\025read_only_file_sy" +
      "stem\030\006 \001(\0132\023.ijent_grpc.NothingH\000\0220\n\021fil" +
      "e_system_error\030\007 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000\022+\n\014is_directory\030\010 \001(\0132\023.ijent_grpc.N" +
      "othingH\000\022\017\n\005other\030\t \001(\tH\000B\010\n\006result\"\222\004\n\020" +
      "OpenFileResponse\022\033\n\016opened_file_id\030\001 \001(\004H" +
      "\001\210\001\001\022)\n\nerror_path\030\002 \001(\0132\020.ijent_grpc.Pa" +
      "thH\002\210\001\001\022\032\n\rerror_message\030\003 \001(\tH\003\210\001\001\022\036\n\024er" +
      "ror_does_not_exist\030\004 \001(\010H\000\022!\n\027error_perm" +
      "ission_denied\030\005 \001(\010H\000\022\035\n\023error_not_direc" +
      "tory\030\006 \001(\010H\000\022\030\n\016error_not_file\030\007 \001(\010H\000\022\036" +
      "\n\024error_already_exists\030\010 \001(\010H\000\022*\n error_" +
      "bigger_than_requested_size\030\013 \001(\010H\000\0227\n\020fir" +
      "st_data_chunk\030\t \001(\0132\030.ijent_grpc.ReadRes" +
      "ponseH\004\210\001\001\022%\n\030first_data_chunk_is_last\030\n" +
      " \001(\010H\005\210\001\001B\014\n\nerror_typeB\021\n\017_opened_file_i" +
      "dB\r\n\013_error_pathB\020\n\016_error_messageB\023\n\021_fi" +
      "rst_data_chunkB\033\n\031_first_data_chunk_is_l" +
      "ast\"\'\n\005Paths\022\036\n\004path\030\001 \003(\0132\020.ijent_grpc." +
      "Path\"w\n\013ReadRequest\022\026\n\016opened_file_id\030\001 \001" +
      "(\004\022\014\n\004size\030\002 \001(\r\022\025\n\010position\030\003 \001(\004H\000\210\001\001\022" +
      "\036\n\026permit_special_channel\030\004 \001(\010B\013\n\t_posi" +
      "tion\"\255\001\n\014ReadResponse\022\016\n\004data\030\001 \001(\014H\000\022\024\n" +
      "\nspecial_id\030\005 \001(\004H\000\022.\n\017file_not_opened\030\002" +
      " \001(\0132\023.ijent_grpc.NothingH\000\022,\n\rinvalid_v" +
      "alue\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022\017\n\005othe" +
      "r\030\004 \001(\tH\000B\010\n\006result\"S\n\017SameFileRequest\022\037" +
      "\n\005path1\030\001 \001(\0132\020.ijent_grpc.Path\022\037\n\005path2" +
      "\030\002 \001(\0132\020.ijent_grpc.Path\"\377\001\n\020SameFileRes" +
      "ponse\022\022\n\010are_same\030\001 \001(\010H\000\022-\n\021permission" +
      "_denied\030\002 \001(\0132\020.ijent_grpc.PathH\000\022/\n\023pat" +
      "h_does_not_exist\030\003 \001(\0132\020.ijent_grpc.Path" +
      "H\000\0221\n\025part_is_not_directory\030\004 \001(\0132\020.ijen" +
      "t_grpc.PathH\000\022)\n\rname_too_long\030\005 \001(\0132\020.i" +
      "jent_grpc.PathH\000\022\017\n\005other\030\006 \001(\tH\000B\010\n\006res" +
      "ult\"]\n\013SeekRequest\022\026\n\016opened_file_id\030\001 \001(" +
      "\004\022\016\n\006offset\030\002 \001(\003\022&\n\006whence\030\003 \001(\0162\026.ijen" +
      "t_grpc.SeekWhence\"\206\001\n\014SeekResponse\022\022\n\010pos" +
      "ition\030\001 \001(\004H\000\022.\n\017file_not_opened\030\002 \001(\0132\023" +
      ".ijent_grpc.NothingH\000\022\027\n\rinvalid_value\030\003" +
      " \001(\tH\000\022\017\n\005other\030\004 \001(\tH\000B\010\n\006result\"\\\n\013Sta" +
      "tRequest\022&\n\004path\030\001 \001(\0132\026.ijent_grpc.File" +
      "AsPathH\000\022\030\n\016opened_file_id\030\002 \001(\004H\000B\013\n\tfi" +
      "le_kind\"_\n\nFileAsPath\022\036\n\004path\030\001 \001(\0132\020.ij" +
      "ent_grpc.Path\0221\n\016symlink_policy\030\002 \001(\0162\031." +
      "ijent_grpc.SymlinkPolicy\"t\n\nStatResult\022)\n" +
      "\tfile_info\030\001 \001(\0132\024.ijent_grpc.FileInfoH\000\022" +
      "1\n\005error\030\002 \001(\0132 .ijent_grpc.ErrnoMessage" +
      "WithPathH\000B\010\n\006result\"9\n\017TruncateRequest\022" +
      "\026\n\016opened_file_id\030\001 \001(\004\022\016\n\006offset\030\002 \001(\004\"" +
      "\341\001\n\020TruncateResponse\022)\n\nsuccessful\030\001 \001(\013" +
      "2\023.ijent_grpc.NothingH\000\022+\n\014unknown_file\030" +
      "\002 \001(\0132\023.ijent_grpc.NothingH\000\022-\n\016offset_t" +
      "oo_big\030\003 \001(\0132\023.ijent_grpc.NothingH\000\022+\n\014r" +
      "ead_only_fs\030\004 \001(\0132\023.ijent_grpc.NothingH\000" +
      "\022\017\n\005other\030\005 \001(\tH\000B\010\n\006result\"\310\002\n\024WalkDire" +
      "ctoryOptions\022@\n\017traversal_order\030\001 \001(\0162\'." +
      "ijent_grpc.WalkDirectoryTraversalOrder\0228" +
      "\n\013entry_order\030\002 \001(\0162#.ijent_grpc.WalkDir" +
      "ectoryEntryOrder\022\025\n\rread_metadata\030\003 \001(\010\022" +
      "\033\n\023yield_regular_files\030\004 \001(\010\022\026\n\016yield_sy" +
      "mlinks\030\005 \001(\010\022\031\n\021yield_directories\030\006 \001(\010\022" +
      "\036\n\026yield_other_file_types\030\007 \001(\010\022\032\n\022file_" +
      "contents_hash\030\010 \001(\010\022\021\n\tmax_depth\030\t \001(\003\"i" +
      "\n\024WalkDirectoryRequest\022\036\n\004path\030\001 \001(\0132\020.i" +
      "jent_grpc.Path\0221\n\007options\030\002 \001(\0132 .ijent_" +
      "grpc.WalkDirectoryOptions\"\377\004\n\022WalkDirect" +
      "oryEntry\022\'\n\tfile_type\030\001 \001(\0162\024.ijent_grpc" +
      ".FileType\0229\n\021permissions_posix\030\002 \001(\0132\034.ij" +
      "ent_grpc.PosixPermissionsH\000\022=\n\023permissio" +
      "ns_windows\030\003 \001(\0132\036.ijent_grpc.WindowsPer" +
      "missionsH\000\022:\n\022last_modified_time\030\004 \001(\0132\031" +
      ".ijent_grpc.TimeFromEpochH\001\210\001\001\0228\n\020last_a" +
      "ccess_time\030\005 \001(\0132\031.ijent_grpc.TimeFromEp" +
      "ochH\002\210\001\001\0225\n\rcreation_time\030\006 \001(\0132\031.ijent_" +
      "grpc.TimeFromEpochH\003\210\001\001\022+\n\014symlink_path\030" +
      "\007 \001(\0132\020.ijent_grpc.PathH\004\210\001\001\022\021\n\004hash\030\010 \001" +
      "(\004H\005\210\001\001\022\021\n\004size\030\t \001(\004H\006\210\001\001\022\031\n\014inode_devi" +
      "ce\030\n \001(\004H\007\210\001\001\022\031\n\014inode_number\030\013 \001(\004H\010\210\001\001B" +
      "\r\n\013permissionsB\025\n\023_last_modified_timeB\023\n\021" +
      "_last_access_timeB\020\n\016_creation_timeB\017\n\r_s" +
      "ymlink_pathB\007\n\005_hashB\007\n\005_sizeB\017\n\r_inode_" +
      "deviceB\017\n\r_inode_number\"\230\001\n\027WalkDirecto" +
      "ryBatchEntry\022\014\n\004name\030\001 \001(\t\022/\n\005entry\030\002 \001(" +
      "\0132\036.ijent_grpc.WalkDirectoryEntryH\000\0224\n\005er" +
      "ror\030\003 \001(\0132#.ijent_grpc.WalkDirectoryEntr" +
      "yErrorH\000B\010\n\006result\"\244\001\n\027WalkDirectoryEntr" +
      "yError\0223\n\021permission_denied\030\001 \001(\0132\026.goog" +
      "le.protobuf.EmptyH\000\0225\n\023path_does_not_exis" +
      "t\030\002 \001(\0132\026.google.protobuf.EmptyH\000\022\017\n\005othe" +
      "r\030\003 \001(\tH\000B\014\n\nerror_type\"t\n\022WalkDirectoryB" +
      "atch\022(\n\016directory_path\030\001 \001(\0132\020.ijent_grpc" +
      ".Path\0224\n\007entries\030\002 \003(\0132#.ijent_grpc.Walk" +
      "DirectoryBatchEntry\"\210\001\n\031WalkDirectoryBatc" +
      "hMessage\022/\n\005batch\030\001 \001(\0132\036.ijent_grpc.Walk" +
      "DirectoryBatchH\000\022/\n\005error\030\002 \001(\0132\036.ijent_" +
      "grpc.WalkDirectoryErrorH\000B\t\n\007payload\"\311\001\n\022" +
      "WalkDirectoryError\022(\n\016directory_path\030\001 \001(" +
      "\0132\020.ijent_grpc.Path\0223\n\021permission_denied\030" +
      "\002 \001(\0132\026.google.protobuf.EmptyH\000\0225\n\023path_d" +
      "oes_not_exist\030\003 \001(\0132\026.google.protobuf.Emp" +
      "tyH\000\022\017\n\005other\030\004 \001(\tH\000B\014\n\nerror_type\"\217\001\n\022" +
      "StreamingWriteMeta\022\036\n\004path\030\001 \001(\0132\020.ijent" +
      "_grpc.Path\022\016\n\006append\030\002 \001(\010\022\020\n\010truncate\030\003" +
      " \001(\010\0227\n\017creation_policy\030\004 \001(\0162\036.ijent_gr" +
      "pc.FileCreationPolicy\"y\n\025StreamingWriteMe" +
      "ssage\022.\n\004meta\030\001 \001(\0132\036.ijent_grpc.Streamin" +
      "gWriteMetaH\000\022\017\n\005chunk\030\002 \001(\014H\000\022\024\n\nspecial_" +
      "id\030\003 \001(\004H\000B\t\n\007message\"\332\002\n\026StreamingWriteR" +
      "esponse\022\027\n\rbytes_written\030\001 \001(\004H\000\0226\n\024erro" +
      "r_does_not_exist\030\002 \001(\0132\026.google.protobuf." +
      "EmptyH\000\0226\n\024error_already_exists\030\003 \001(\0132\026.g" +
      "oogle.protobuf.EmptyH\000\0229\n\027error_permissi" +
      "on_denied\030\004 \001(\0132\026.google.protobuf.EmptyH" +
      "\000\0220\n\016error_not_file\030\005 \001(\0132\026.google.proto" +
      "buf.EmptyH\000\022/\n\rno_space_left\030\006 \001(\0132\026.goo" +
      "gle.protobuf.EmptyH\000\022\017\n\005other\030\007 \001(\tH\000B\010\n" +
      "\006result\"V\n\024StreamingReadRequest\022\036\n\004path\030" +
      "\001 \001(\0132\020.ijent_grpc.Path\022\036\n\026permit_specia" +
      "l_channel\030\003 \001(\010\"\217\002\n\022StreamingReadChunk\022\022" +
      "\n\nchunk_size\030\001 \001(\004\022\017\n\005chunk\030\002 \001(\014H\000\022\024\n\ns" +
      "pecial_id\030\003 \001(\004H\000\0226\n\024error_does_not_exist" +
      "\030\004 \001(\0132\026.google.protobuf.EmptyH\000\0229\n\027erro" +
      "r_permission_denied\030\005 \001(\0132\026.google.protob" +
      "uf.EmptyH\000\0220\n\016error_not_file\030\006 \001(\0132\026.goo" +
      "gle.protobuf.EmptyH\000\022\017\n\005other\030\007 \001(\tH\000B\010\n" +
      "\006result*>\n\010FileType\022\t\n\005OTHER\020\000\022\r\n\tDIREC" +
      "TORY\020\001\022\013\n\007REGULAR\020\002\022\013\n\007SYMLINK\020\003*1\n\017Case" +
      "Sensitivity\022\r\n\tSENSITIVE\020\000\022\017\n\013INSENSITIV" +
      "E\020\001*O\n\022FileCreationPolicy\022\020\n\014ALLOW_CREAT" +
      "E\020\000\022\017\n\013ONLY_CREATE\020\001\022\026\n\022ONLY_OPEN_EXISTI" +
      "NG\020\002*-\n\nSeekWhence\022\t\n\005START\020\000\022\013\n\007CURRENT" +
      "\020\001\022\007\n\003END\020\002*M\n\rSymlinkPolicy\022\022\n\016DO_NOT_" +
      "RESOLVE\020\000\022\020\n\014JUST_RESOLVE\020\001\022\026\n\022RESOLVE_A" +
      "ND_FOLLOW\020\002*/\n\033WalkDirectoryTraversalOrd" +
      "er\022\007\n\003DFS\020\000\022\007\n\003BFS\020\001*7\n\027WalkDirectoryEnt" +
      "ryOrder\022\n\n\006RANDOM\020\000\022\020\n\014ALPHABETICAL\020\001B*\n" +
      "&com.intellij.platform.ijent.impl.protoP\001" +
      "b\006proto3"
    };
    // Parses the data and links it to the descriptors of the two files it depends on, so that
    // references to types not defined in this file resolve. Fetching those dependency descriptors
    // also initializes their classes first. If the data is malformed or a dependency does not
    // match, the build throws, this class fails to initialize, and every later use of it fails
    // too. Every lookup below depends on this assignment, so it must stay first in the block.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          Primitives.getDescriptor(),
          com.google.protobuf.EmptyProto.getDescriptor(),
        });
    // getMessageTypes lists only top-level messages, in the order they are declared in the
    // serialized data, so position 0 is the first one. Every index below must follow that order: a
    // wrong index binds another message's descriptor to the field, and its accessor table then no
    // longer matches the message's fields.
    internal_static_ijent_grpc_CanonicalizeResult_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case, with fields first in declaration order and any oneofs after them;
    // the runtime later uses each name to find methods such as getCanonicalPath on the message and
    // builder classes, and for a oneof getXCase and clearX. Inserting a field anywhere but the end
    // of the field block shifts every later name by one.
    internal_static_ijent_grpc_CanonicalizeResult_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CanonicalizeResult_descriptor,
        new String[] { "CanonicalPath", "PermissionDenied", "PathDoesNotExist", "PartIsNotDirectory", "NameTooLong", "Other", "Result", });
    internal_static_ijent_grpc_CreateSymbolicLinkRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Two names, Target and Link; the descriptor's fields and oneofs map onto them by position. If
    // the message gained a field without a matching entry, the later accessor setup would index
    // past the end of this array and fail.
    internal_static_ijent_grpc_CreateSymbolicLinkRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateSymbolicLinkRequest_descriptor,
        new String[] { "Target", "Link", });
    internal_static_ijent_grpc_CreateSymbolicLinkResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Seven names, ending with Result. Reordering entries here without the same change to the
    // field order swaps which Java methods back which field, so values read by reflection would
    // come from the wrong accessor.
    internal_static_ijent_grpc_CreateSymbolicLinkResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateSymbolicLinkResponse_descriptor,
        new String[] { "Success", "ErrorDoesNotExist", "ErrorAlreadyExists", "ErrorNotDirectory", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_CreateTemporaryEntryRequest_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Five names for position 3. Reflective access by FieldDescriptor, such as getField and
    // setField on the message or builder, goes through this table, so it reads and writes the same
    // values as the typed accessors like getPrefix and setPrefix.
    internal_static_ijent_grpc_CreateTemporaryEntryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateTemporaryEntryRequest_descriptor,
        new String[] { "Prefix", "Suffix", "DeleteOnExit", "ParentDirectory", "IsDirectory", });
    internal_static_ijent_grpc_CreateTemporaryEntryResponse_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // Five names for position 4, ending with Result; each of the four before it needs matching
    // accessors on both the message class and its builder, since the table looks up methods on
    // both.
    internal_static_ijent_grpc_CreateTemporaryEntryResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateTemporaryEntryResponse_descriptor,
        new String[] { "SuccessPath", "ErrorNotDirectory", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_CloseFileRequest_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // A single name, so this message maps exactly one field, OpenedFileId, and no oneof.
    internal_static_ijent_grpc_CloseFileRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CloseFileRequest_descriptor,
        new String[] { "OpenedFileId", });
    internal_static_ijent_grpc_CloseFileResponse_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // ErrorMessage appears twice. Field names in a message are unique, so the second entry is a
    // oneof name: the synthetic oneof that protobuf creates for a proto3 optional field carries
    // that field's camel-case name. Both entries must stay, because the runtime takes one name per
    // field followed by one per oneof.
    internal_static_ijent_grpc_CloseFileResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CloseFileResponse_descriptor,
        new String[] { "ErrorMessage", "ErrorMessage", });
    internal_static_ijent_grpc_ErrnoMessageWithPath_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // Two names for position 7; Error and Path each refer to a message-typed value, so the runtime
    // resolves getters, setters and builder accessors for both.
    internal_static_ijent_grpc_ErrnoMessageWithPath_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ErrnoMessageWithPath_descriptor,
        new String[] { "Error", "Path", });
    internal_static_ijent_grpc_PosixPermissions_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // Three names for position 8, Uid, Gid and Mask, in the order their fields are declared.
    internal_static_ijent_grpc_PosixPermissions_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_PosixPermissions_descriptor,
        new String[] { "Uid", "Gid", "Mask", });
    internal_static_ijent_grpc_WindowsPermissions_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // Two names for position 9; FileAttributes and AccessRights must keep this order to match the
    // descriptor's fields.
    internal_static_ijent_grpc_WindowsPermissions_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WindowsPermissions_descriptor,
        new String[] { "FileAttributes", "AccessRights", });
    // Position 10. FileInfo is also the field type used by FileInfoAndName and StatResult, and the
    // file's parsed descriptor resolves those references, so moving this message changes only the
    // index used here.
    internal_static_ijent_grpc_FileInfo_descriptor =
      getDescriptor().getMessageTypes().get(10);
    // Eighteen names. SymlinkPath, LastModifiedTime, LastAccessTime, CreationTime and
    // CaseSensitivity each occur twice; the five copies at the end are the oneof entries for those
    // optional fields. That leaves the first 13 entries for the fields and any other oneofs, all
    // in the descriptor's order.
    internal_static_ijent_grpc_FileInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileInfo_descriptor,
        new String[] { "Type", "SymlinkPath", "Size", "PermissionsPosix", "PermissionsWindows", "LastModifiedTime", "LastAccessTime", "CreationTime", "CaseSensitivity", "PosixIdentity", "WindowsIdentity", "Permissions", "FileIdentity", "SymlinkPath", "LastModifiedTime", "LastAccessTime", "CreationTime", "CaseSensitivity", });
    internal_static_ijent_grpc_PosixFileIdentity_descriptor =
      getDescriptor().getMessageTypes().get(11);
    // Two names for position 11, InodeDev and InodeIno, matched to the descriptor's fields by
    // position.
    internal_static_ijent_grpc_PosixFileIdentity_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_PosixFileIdentity_descriptor,
        new String[] { "InodeDev", "InodeIno", });
    internal_static_ijent_grpc_WindowsFileIdentity_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // Three names for position 12, in field order: VolumeSerialNumber, FileIndexHigh and
    // FileIndexLow.
    internal_static_ijent_grpc_WindowsFileIdentity_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WindowsFileIdentity_descriptor,
        new String[] { "VolumeSerialNumber", "FileIndexHigh", "FileIndexLow", });
    internal_static_ijent_grpc_TimeFromEpoch_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // Two names for position 13; Seconds and Nanos map to the two fields in the order they are
    // declared.
    internal_static_ijent_grpc_TimeFromEpoch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TimeFromEpoch_descriptor,
        new String[] { "Seconds", "Nanos", });
    internal_static_ijent_grpc_FileInfoAndName_descriptor =
      getDescriptor().getMessageTypes().get(14);
    // Two names for position 14; FileInfo resolves to accessors such as getFileInfo, which return
    // the FileInfo message type bound at position 10.
    internal_static_ijent_grpc_FileInfoAndName_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileInfoAndName_descriptor,
        new String[] { "Name", "FileInfo", });
    internal_static_ijent_grpc_ListDirectoryRequest_descriptor =
      getDescriptor().getMessageTypes().get(15);
    // Two names for position 15. For an enum field such as SymlinkPolicy in a proto3 file, the
    // runtime also looks up getSymlinkPolicyValue and its setter, so numeric values outside the
    // enum are kept instead of being lost.
    internal_static_ijent_grpc_ListDirectoryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ListDirectoryRequest_descriptor,
        new String[] { "Path", "SymlinkPolicy", });
    internal_static_ijent_grpc_ListDirectoryResponse_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // Ten names for position 16. ErrorPath and ErrorMessage reappear as the last two entries, the
    // oneof entries for those optional fields, while ErrorType sits after the seven other distinct
    // names. Removing either copy would shift the oneof lookup onto the wrong name.
    internal_static_ijent_grpc_ListDirectoryResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ListDirectoryResponse_descriptor,
        new String[] { "Name", "FileInfo", "ErrorPath", "ErrorMessage", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotDirectory", "ErrorType", "ErrorPath", "ErrorMessage", });
    internal_static_ijent_grpc_PrefetchDirectoriesRequest_descriptor =
      getDescriptor().getMessageTypes().get(17);
    // One name for position 17; Roots is the only entry, so this message has one field and no
    // oneof.
    internal_static_ijent_grpc_PrefetchDirectoriesRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_PrefetchDirectoriesRequest_descriptor,
        new String[] { "Roots", });
    internal_static_ijent_grpc_FileStoreRequest_descriptor =
      getDescriptor().getMessageTypes().get(18);
    // One name for position 18, Path.
    internal_static_ijent_grpc_FileStoreRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileStoreRequest_descriptor,
        new String[] { "Path", });
    internal_static_ijent_grpc_FileStoreInfo_descriptor =
      getDescriptor().getMessageTypes().get(19);
    // Two names for position 19, TotalSpace then AvailableSpace, matching the declared field
    // order.
    internal_static_ijent_grpc_FileStoreInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileStoreInfo_descriptor,
        new String[] { "TotalSpace", "AvailableSpace", });
    internal_static_ijent_grpc_FileStoreResponse_descriptor =
      getDescriptor().getMessageTypes().get(20);
    // Six names for position 20, ending with Result; every name needs accessors on both the
    // message and its builder classes.
    internal_static_ijent_grpc_FileStoreResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileStoreResponse_descriptor,
        new String[] { "Success", "DoesNotExist", "NameTooLong", "PermissionDenied", "Other", "Result", });
    internal_static_ijent_grpc_OpenFileRequest_descriptor =
      getDescriptor().getMessageTypes().get(21);
    // Twelve names for position 21. ReadFirstBytes, PermitSpecialChannel and
    // CloseImmediatelyIfFileBiggerThan repeat at the end. Each first copy is a field, and the last
    // first copy is at position 8, so positions 0 to 8 are the nine fields and 9 to 11 are their
    // three oneofs: 12 = 9 + 3.
    internal_static_ijent_grpc_OpenFileRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_OpenFileRequest_descriptor,
        new String[] { "Path", "Write", "Read", "Append", "Truncate", "CreationPolicy", "ReadFirstBytes", "PermitSpecialChannel", "CloseImmediatelyIfFileBiggerThan", "ReadFirstBytes", "PermitSpecialChannel", "CloseImmediatelyIfFileBiggerThan", });
    internal_static_ijent_grpc_WriteRequest_descriptor =
      getDescriptor().getMessageTypes().get(22);
    // Six names for position 22. Position repeats, so its last copy is the oneof entry for that
    // optional field, and MaybeSpecial sits just before it. Each entry still needs its accessors
    // on the message class and its builder.
    internal_static_ijent_grpc_WriteRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WriteRequest_descriptor,
        new String[] { "OpenedFileId", "Data", "SpecialId", "Position", "MaybeSpecial", "Position", });
    internal_static_ijent_grpc_WriteResponse_descriptor =
      getDescriptor().getMessageTypes().get(23);
    // Eight names for position 23; all but the final Result refer to the possible outcomes carried
    // by the message, each needing its own accessors.
    internal_static_ijent_grpc_WriteResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WriteResponse_descriptor,
        new String[] { "BytesWritten", "FileNotOpened", "DiskQuotaExceeded", "FileSizeExceeded", "NoSpaceLeft", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_ChangeAttributesRequest_descriptor =
      getDescriptor().getMessageTypes().get(24);
    // Nine names for position 24. AccessTime, ModificationTime, PosixPermissions and
    // WindowsPermissions each repeat; the first WindowsPermissions is a field at position 4, so
    // positions 0 to 4 are fields and the four copies at 5 to 8 are their oneofs: 9 = 5 + 4.
    internal_static_ijent_grpc_ChangeAttributesRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ChangeAttributesRequest_descriptor,
        new String[] { "Path", "AccessTime", "ModificationTime", "PosixPermissions", "WindowsPermissions", "AccessTime", "ModificationTime", "PosixPermissions", "WindowsPermissions", });
    internal_static_ijent_grpc_ChangeAttributesResponse_descriptor =
      getDescriptor().getMessageTypes().get(25);
    // Six names for position 25, ending with Result, listed in the descriptor's field order.
    internal_static_ijent_grpc_ChangeAttributesResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ChangeAttributesResponse_descriptor,
        new String[] { "Successful", "PermissionDenied", "NameTooLong", "DoesNotExist", "Other", "Result", });
    internal_static_ijent_grpc_CreateDirectoryRequest_descriptor =
      getDescriptor().getMessageTypes().get(26);
    // One name for position 26, DirPath, so the runtime looks up accessors such as getDirPath.
    internal_static_ijent_grpc_CreateDirectoryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateDirectoryRequest_descriptor,
        new String[] { "DirPath", });
    internal_static_ijent_grpc_CreateDirectoryResponse_descriptor =
      getDescriptor().getMessageTypes().get(27);
    // Seven names for position 27; the order must follow the descriptor, since entries are matched
    // to fields by position, not by name.
    internal_static_ijent_grpc_CreateDirectoryResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateDirectoryResponse_descriptor,
        new String[] { "Successful", "DirAlreadyExists", "FileAlreadyExists", "ParentNotFound", "PermissionDenied", "Other", "Result", });
    internal_static_ijent_grpc_CopyRequest_descriptor =
      getDescriptor().getMessageTypes().get(28);
    // Five names for position 28; CopyDirectoryContentRecursively resolves to methods with that
    // exact camel-case spelling on both the message and its builder.
    internal_static_ijent_grpc_CopyRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CopyRequest_descriptor,
        new String[] { "Source", "Target", "ReplaceExisting", "CopyDirectoryContentRecursively", "FollowLinks", });
    internal_static_ijent_grpc_CopyResponse_descriptor =
      getDescriptor().getMessageTypes().get(29);
    // Eleven names for position 29, ending with Result. Adding an outcome field means adding its
    // name before the oneof entries, or every name after it shifts.
    internal_static_ijent_grpc_CopyResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CopyResponse_descriptor,
        new String[] { "Successful", "SourceDoesNotExist", "PermissionDenied", "NotEnoughSpace", "InternalFileSystemError", "NameTooLong", "ReadOnlyFileSystem", "TargetAlreadyExists", "TargetDirNotEmpty", "Other", "Result", });
    internal_static_ijent_grpc_DeleteRequest_descriptor =
      getDescriptor().getMessageTypes().get(30);
    // Two names for position 30, Path and Recursive, in field order.
    internal_static_ijent_grpc_DeleteRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_DeleteRequest_descriptor,
        new String[] { "Path", "Recursive", });
    internal_static_ijent_grpc_DeleteResponse_descriptor =
      getDescriptor().getMessageTypes().get(31);
    // Seven names for position 31, ending with Result; each must match an accessor method name
    // exactly, including capitalization.
    internal_static_ijent_grpc_DeleteResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_DeleteResponse_descriptor,
        new String[] { "Successful", "DoesNotExist", "DirNotEmpty", "PermissionDenied", "UnresolvedLink", "Other", "Result", });
    internal_static_ijent_grpc_MoveRequest_descriptor =
      getDescriptor().getMessageTypes().get(32);
    // Seven names for position 32; ReplaceExisting comes last, after FollowLinks, following the
    // order fields and then oneofs.
    internal_static_ijent_grpc_MoveRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MoveRequest_descriptor,
        new String[] { "Source", "Target", "DoNotReplace", "DoNotReplaceDirectories", "ReplaceEverything", "FollowLinks", "ReplaceExisting", });
    internal_static_ijent_grpc_MoveResponse_descriptor =
      getDescriptor().getMessageTypes().get(33);
    // Ten names for position 33, ending with Result. The names are used as they stand to build
    // method names, so each must match the spelling in the message class.
    internal_static_ijent_grpc_MoveResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MoveResponse_descriptor,
        new String[] { "Successful", "DoesNotExit", "PermissionDenied", "TargetExists", "NameTooLong", "ReadOnlyFileSystem", "FileSystemError", "IsDirectory", "Other", "Result", });
    // Position 34, although the matching request is at 21; the order of the serialized file
    // decides the index, not how messages pair up.
    internal_static_ijent_grpc_OpenFileResponse_descriptor =
      getDescriptor().getMessageTypes().get(34);
    // Seventeen names. OpenedFileId, ErrorPath, ErrorMessage, FirstDataChunk and
    // FirstDataChunkIsLast repeat; the first copy of FirstDataChunkIsLast is a field at position
    // 10, so positions 0 to 10 are the eleven fields, positions 12 to 16 are the five oneof
    // copies, and ErrorType sits between them at 11.
    internal_static_ijent_grpc_OpenFileResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_OpenFileResponse_descriptor,
        new String[] { "OpenedFileId", "ErrorPath", "ErrorMessage", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotDirectory", "ErrorNotFile", "ErrorAlreadyExists", "ErrorBiggerThanRequestedSize", "FirstDataChunk", "FirstDataChunkIsLast", "ErrorType", "OpenedFileId", "ErrorPath", "ErrorMessage", "FirstDataChunk", "FirstDataChunkIsLast", });
    internal_static_ijent_grpc_Paths_descriptor =
      getDescriptor().getMessageTypes().get(35);
    // One name for position 35, Path, so the table maps a single field.
    internal_static_ijent_grpc_Paths_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Paths_descriptor,
        new String[] { "Path", });
    internal_static_ijent_grpc_ReadRequest_descriptor =
      getDescriptor().getMessageTypes().get(36);
    // Five names for position 36. Position repeats, so its last copy is the oneof entry for that
    // optional field; the other three entries are OpenedFileId, Size and PermitSpecialChannel.
    internal_static_ijent_grpc_ReadRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ReadRequest_descriptor,
        new String[] { "OpenedFileId", "Size", "Position", "PermitSpecialChannel", "Position", });
    internal_static_ijent_grpc_ReadResponse_descriptor =
      getDescriptor().getMessageTypes().get(37);
    // Six names for position 37, ending with Result; Data and SpecialId come first, matching the
    // declared order.
    internal_static_ijent_grpc_ReadResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ReadResponse_descriptor,
        new String[] { "Data", "SpecialId", "FileNotOpened", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_SameFileRequest_descriptor =
      getDescriptor().getMessageTypes().get(38);
    // Two names for position 38, Path1 and Path2; the digits are part of the accessor names, such
    // as getPath1.
    internal_static_ijent_grpc_SameFileRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SameFileRequest_descriptor,
        new String[] { "Path1", "Path2", });
    internal_static_ijent_grpc_SameFileResponse_descriptor =
      getDescriptor().getMessageTypes().get(39);
    // Seven names for position 39, ending with Result; AreSame is listed first, as its field comes
    // first in the descriptor.
    internal_static_ijent_grpc_SameFileResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SameFileResponse_descriptor,
        new String[] { "AreSame", "PermissionDenied", "PathDoesNotExist", "PartIsNotDirectory", "NameTooLong", "Other", "Result", });
    internal_static_ijent_grpc_SeekRequest_descriptor =
      getDescriptor().getMessageTypes().get(40);
    // Three names for position 40. Whence is an enum field, so in this proto3 file its table entry
    // also resolves the numeric getWhenceValue accessors.
    internal_static_ijent_grpc_SeekRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SeekRequest_descriptor,
        new String[] { "OpenedFileId", "Offset", "Whence", });
    internal_static_ijent_grpc_SeekResponse_descriptor =
      getDescriptor().getMessageTypes().get(41);
    // Five names for position 41, ending with Result; Position is listed first, as its field comes
    // first in the descriptor.
    internal_static_ijent_grpc_SeekResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_SeekResponse_descriptor,
        new String[] { "Position", "FileNotOpened", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_StatRequest_descriptor =
      getDescriptor().getMessageTypes().get(42);
    // Three names for position 42; FileKind follows Path and OpenedFileId, consistent with fields
    // first and then oneofs.
    internal_static_ijent_grpc_StatRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StatRequest_descriptor,
        new String[] { "Path", "OpenedFileId", "FileKind", });
    internal_static_ijent_grpc_FileAsPath_descriptor =
      getDescriptor().getMessageTypes().get(43);
    // Two names for position 43, Path and SymlinkPolicy; the enum entry again resolves both the
    // typed accessors and the numeric ...Value accessors.
    internal_static_ijent_grpc_FileAsPath_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FileAsPath_descriptor,
        new String[] { "Path", "SymlinkPolicy", });
    internal_static_ijent_grpc_StatResult_descriptor =
      getDescriptor().getMessageTypes().get(44);
    // Three names for position 44: FileInfo, Error and then Result.
    internal_static_ijent_grpc_StatResult_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StatResult_descriptor,
        new String[] { "FileInfo", "Error", "Result", });
    internal_static_ijent_grpc_TruncateRequest_descriptor =
      getDescriptor().getMessageTypes().get(45);
    // Two names for position 45, OpenedFileId then Offset.
    internal_static_ijent_grpc_TruncateRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TruncateRequest_descriptor,
        new String[] { "OpenedFileId", "Offset", });
    internal_static_ijent_grpc_TruncateResponse_descriptor =
      getDescriptor().getMessageTypes().get(46);
    // Six names for position 46, ending with Result; ReadOnlyFs must match the accessor spelling
    // exactly.
    internal_static_ijent_grpc_TruncateResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_TruncateResponse_descriptor,
        new String[] { "Successful", "UnknownFile", "OffsetTooBig", "ReadOnlyFs", "Other", "Result", });
    internal_static_ijent_grpc_WalkDirectoryOptions_descriptor =
      getDescriptor().getMessageTypes().get(47);
    // Nine names for position 47, covering the walk's ordering, metadata, yield flags, hashing and
    // depth settings, in the descriptor's field order.
    internal_static_ijent_grpc_WalkDirectoryOptions_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryOptions_descriptor,
        new String[] { "TraversalOrder", "EntryOrder", "ReadMetadata", "YieldRegularFiles", "YieldSymlinks", "YieldDirectories", "YieldOtherFileTypes", "FileContentsHash", "MaxDepth", });
    internal_static_ijent_grpc_WalkDirectoryRequest_descriptor =
      getDescriptor().getMessageTypes().get(48);
    // Two names for position 48; Options resolves to accessors that return the options message
    // bound at position 47.
    internal_static_ijent_grpc_WalkDirectoryRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryRequest_descriptor,
        new String[] { "Path", "Options", });
    internal_static_ijent_grpc_WalkDirectoryEntry_descriptor =
      getDescriptor().getMessageTypes().get(49);
    // Twenty names. Eight names repeat from LastModifiedTime to InodeNumber; the first InodeNumber
    // is a field at position 10, so positions 0 to 10 are fields, positions 12 to 19 are the eight
    // oneof copies, and Permissions sits at 11: 20 = 11 + 1 + 8.
    internal_static_ijent_grpc_WalkDirectoryEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryEntry_descriptor,
        new String[] { "FileType", "PermissionsPosix", "PermissionsWindows", "LastModifiedTime", "LastAccessTime", "CreationTime", "SymlinkPath", "Hash", "Size", "InodeDevice", "InodeNumber", "Permissions", "LastModifiedTime", "LastAccessTime", "CreationTime", "SymlinkPath", "Hash", "Size", "InodeDevice", "InodeNumber", });
    internal_static_ijent_grpc_WalkDirectoryBatchEntry_descriptor =
      getDescriptor().getMessageTypes().get(50);
    // Four names for position 50; Entry and Error resolve to accessors of the message types at
    // positions 49 and 51.
    internal_static_ijent_grpc_WalkDirectoryBatchEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryBatchEntry_descriptor,
        new String[] { "Name", "Entry", "Error", "Result", });
    internal_static_ijent_grpc_WalkDirectoryEntryError_descriptor =
      getDescriptor().getMessageTypes().get(51);
    // Four names for position 51, ending with ErrorType after the three outcome names.
    internal_static_ijent_grpc_WalkDirectoryEntryError_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryEntryError_descriptor,
        new String[] { "PermissionDenied", "PathDoesNotExist", "Other", "ErrorType", });
    internal_static_ijent_grpc_WalkDirectoryBatch_descriptor =
      getDescriptor().getMessageTypes().get(52);
    // Two names for position 52; Entries resolves to accessors of WalkDirectoryBatchEntry values,
    // the type bound at position 50.
    internal_static_ijent_grpc_WalkDirectoryBatch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryBatch_descriptor,
        new String[] { "DirectoryPath", "Entries", });
    internal_static_ijent_grpc_WalkDirectoryBatchMessage_descriptor =
      getDescriptor().getMessageTypes().get(53);
    // Three names for position 53: Batch, Error and then Payload.
    internal_static_ijent_grpc_WalkDirectoryBatchMessage_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryBatchMessage_descriptor,
        new String[] { "Batch", "Error", "Payload", });
    internal_static_ijent_grpc_WalkDirectoryError_descriptor =
      getDescriptor().getMessageTypes().get(54);
    // Five names for position 54; DirectoryPath comes first and ErrorType last, matching the
    // descriptor's fields and then its oneofs.
    internal_static_ijent_grpc_WalkDirectoryError_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_WalkDirectoryError_descriptor,
        new String[] { "DirectoryPath", "PermissionDenied", "PathDoesNotExist", "Other", "ErrorType", });
    internal_static_ijent_grpc_StreamingWriteMeta_descriptor =
      getDescriptor().getMessageTypes().get(55);
    // Four names for position 55; CreationPolicy is an enum field, so its entry also resolves the
    // numeric ...Value accessors.
    internal_static_ijent_grpc_StreamingWriteMeta_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StreamingWriteMeta_descriptor,
        new String[] { "Path", "Append", "Truncate", "CreationPolicy", });
    internal_static_ijent_grpc_StreamingWriteMessage_descriptor =
      getDescriptor().getMessageTypes().get(56);
    // Four names for position 56; Meta resolves to accessors of the message type at position 55,
    // and Message is the last entry.
    internal_static_ijent_grpc_StreamingWriteMessage_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StreamingWriteMessage_descriptor,
        new String[] { "Meta", "Chunk", "SpecialId", "Message", });
    internal_static_ijent_grpc_StreamingWriteResponse_descriptor =
      getDescriptor().getMessageTypes().get(57);
    // Eight names for position 57, ending with Result; each outcome needs accessors on the message
    // class and its builder.
    internal_static_ijent_grpc_StreamingWriteResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StreamingWriteResponse_descriptor,
        new String[] { "BytesWritten", "ErrorDoesNotExist", "ErrorAlreadyExists", "ErrorPermissionDenied", "ErrorNotFile", "NoSpaceLeft", "Other", "Result", });
    internal_static_ijent_grpc_StreamingReadRequest_descriptor =
      getDescriptor().getMessageTypes().get(58);
    // Two names for position 58, Path then PermitSpecialChannel.
    internal_static_ijent_grpc_StreamingReadRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StreamingReadRequest_descriptor,
        new String[] { "Path", "PermitSpecialChannel", });
    // The last index used. get(59) throws IndexOutOfBoundsException if the parsed file holds fewer
    // than 60 top-level messages, and that would fail class initialization.
    internal_static_ijent_grpc_StreamingReadChunk_descriptor =
      getDescriptor().getMessageTypes().get(59);
    // Eight names for position 59; ChunkSize comes first and Result last, matching the
    // descriptor's fields and then its oneofs.
    internal_static_ijent_grpc_StreamingReadChunk_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StreamingReadChunk_descriptor,
        new String[] { "ChunkSize", "Chunk", "SpecialId", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotFile", "Other", "Result", });
    // Touches both dependency descriptors again after all tables exist; the returned values are
    // not kept.
    Primitives.getDescriptor();
    com.google.protobuf.EmptyProto.getDescriptor();
  }


}
