/*
 * Builds the protobuf file descriptor for a schema of seven message types once, in a static
 * initializer, from serialized descriptor bytes split over several string chunks. It then takes
 * each message descriptor by its index and pairs it with a FieldAccessorTable that lists that
 * message's field names. Other classes in the package read these package-private descriptor and
 * table fields to support reflection over the messages, and getDescriptor exposes the whole file
 * descriptor. Because all state is set in the static block, any outside access to a field or to
 * getDescriptor first runs that block in full.
 */
package com.intellij.platform.ijent.impl.proto;

public final class Primitives {
  /**
   * Private so the class is never instantiated, since every member is static.
   */
  private Primitives() {
  }

  /**
   * The body is empty because the schema declares no extensions, so calling this leaves the
   * registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry extends ExtensionRegistryLite, so the cast selects the other overload rather
   * than recursing into this one, and both entry points share that empty body.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Each message type has a descriptor and accessor table pair; all are final and assigned exactly
   * once in the static block below.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_ErrnoMessage_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_ErrnoMessage_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_MktempFilePath_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_MktempFilePath_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_Path_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_Path_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_Paths_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_Paths_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_ErrorWithPath_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_ErrorWithPath_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_Pid_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_Pid_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_primitives_Nothing_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_primitives_Nothing_fieldAccessorTable;

  /**
   * Not final, but assigned only in the static block, and only before the getDescriptor calls that
   * read it there.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;

  static {
    // The library joins these chunks in array order into one serialized descriptor, so their order
    // and content must be kept exactly as they are.
    final String[] descriptorData = {
        "\n\020Primitives.proto\022\025ijent_grpc.primitive" +
            "s\"`\n\014ErrnoMessage\022\r\n\005errno\030\001 \001(\005\022\017\n\007mess" +
            "age\030\002 \001(\t\0220\n\004kind\030\003 \001(\0162\".ijent_grpc.pri" +
            "mitives.FsErrorKind\"C\n\016MktempFilePath\022\021\n" +
            "\tdirectory\030\001 \001(\t\022\016\n\006prefix\030\002 \001(\t\022\016\n\006suff",
        "ix\030\003 \001(\t\"\024\n\004Path\022\014\n\004path\030\001 \001(\t\"2\n\005Paths\022" +
            ")\n\004path\030\001 \003(\0132\033.ijent_grpc.primitives.Pa" +
            "th\"I\n\rErrorWithPath\022\r\n\005error\030\001 \001(\t\022)\n\004pa" +
            "th\030\002 \001(\0132\033.ijent_grpc.primitives.Path\"\022\n" +
            "\003Pid\022\013\n\003pid\030\001 \001(\003\"\t\n\007Nothing*\277\002\n\013FsErrorK" +
            "ind\022\022\n\016FS_ERROR_OTHER\020\000\022\033\n\027FS_ERROR_DOES" +
            "_NOT_EXIST\020\001\022\036\n\032FS_ERROR_PERMISSION_DENI" +
            "ED\020\002\022\032\n\026FS_ERROR_NOT_DIRECTORY\020\003\022\031\n\025FS_E" +
            "RROR_IS_DIRECTORY\020\004\022\033\n\027FS_ERROR_ALREADY" +
            "_EXISTS\020\005\022\032\n\026FS_ERROR_DIR_NOT_EMPTY\020\006\022\031",
        "\n\025FS_ERROR_UNKNOWN_FILE\020\007\022\032\n\026FS_ERROR_NA" +
            "ME_TOO_LONG\020\010\022\035\n\031FS_ERROR_NOT_ENOUGH_SPA" +
            "CE\020\t\022\031\n\025FS_ERROR_READ_ONLY_FS\020\n*\377\002\n\nUnix" +
            "Signal\022\n\n\006SIGHUP\020\000\022\n\n\006SIGINT\020\002\022\013\n\007SIGQUI" +
            "T\020\003\022\n\n\006SIGILL\020\004\022\013\n\007SIGTRAP\020\005\022\013\n\007SIGABRT\020\006" +
            "\022\n\n\006SIGBUS\020\007\022\n\n\006SIGFPE\020\010\022\013\n\007SIGKILL\020\t\022\013\n\007" +
            "SIGUSR1\020\n\022\013\n\007SIGSEGV\020\013\022\013\n\007SIGUSR2\020\014\022\013\n\007S" +
            "IGPIPE\020\r\022\013\n\007SIGALRM\020\016\022\013\n\007SIGTERM\020\017\022\013\n\007S" +
            "IGCHLD\020\021\022\013\n\007SIGCONT\020\022\022\013\n\007SIGSTOP\020\023\022\013\n\007S" +
            "IGTSTP\020\024\022\013\n\007SIGTTIN\020\025\022\013\n\007SIGTTOU\020\026\022\n\n\006S",
        "IGURG\020\027\022\013\n\007SIGXCPU\020\030\022\013\n\007SIGXFSZ\020\031\022\r\n\tSI" +
            "GVTALRM\020\032\022\013\n\007SIGPROF\020\033\022\014\n\010SIGWINCH\020\034\022\t" +
            "\n\005SIGIO\020\035\022\n\n\006SIGSYS\020\036B*\n&com.intellij.pla" +
            "tform.ijent.impl.protoP\001b\006proto3"
    };
    // The empty dependency array means the schema imports no other descriptor file; any exception
    // thrown while parsing or linking here surfaces as an ExceptionInInitializerError when the
    // class is first used.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
              new com.google.protobuf.Descriptors.FileDescriptor[]{
          });
    // This must run after the assignment above, because getDescriptor returns that field; indices
    // 0 to 6 follow the order in which the message types appear in the serialized descriptor.
    internal_static_ijent_grpc_primitives_ErrnoMessage_descriptor =
    getDescriptor().getMessageTypes().get(0);
    // The table resolves accessors from these camel-case names, for example "Errno" leads to
    // getErrno on the message class, so the names must match the message's accessor methods.
    internal_static_ijent_grpc_primitives_ErrnoMessage_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_ErrnoMessage_descriptor,
        new java.lang.String[]{"Errno", "Message", "Kind"});
    // Index 1 is the second message type; a wrong index would bind these field names to another
    // message's descriptor.
    internal_static_ijent_grpc_primitives_MktempFilePath_descriptor =
    getDescriptor().getMessageTypes().get(1);
    internal_static_ijent_grpc_primitives_MktempFilePath_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_MktempFilePath_descriptor,
        new java.lang.String[]{"Directory", "Prefix", "Suffix"});
    internal_static_ijent_grpc_primitives_Path_descriptor =
    getDescriptor().getMessageTypes().get(2);
    internal_static_ijent_grpc_primitives_Path_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_Path_descriptor,
        new java.lang.String[]{"Path"});
    // The same "Path" name is also used for the previous message; each table is tied only to its
    // own descriptor, so the two do not clash.
    internal_static_ijent_grpc_primitives_Paths_descriptor =
    getDescriptor().getMessageTypes().get(3);
    internal_static_ijent_grpc_primitives_Paths_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_Paths_descriptor,
        new java.lang.String[]{"Path"});
    // Index 4 pairs this descriptor with a two-field table, in the order Error then Path.
    internal_static_ijent_grpc_primitives_ErrorWithPath_descriptor =
    getDescriptor().getMessageTypes().get(4);
    internal_static_ijent_grpc_primitives_ErrorWithPath_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_ErrorWithPath_descriptor,
        new java.lang.String[]{"Error", "Path"});
    // Index 5 is a message with a single field.
    internal_static_ijent_grpc_primitives_Pid_descriptor =
    getDescriptor().getMessageTypes().get(5);
    internal_static_ijent_grpc_primitives_Pid_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_Pid_descriptor,
        new java.lang.String[]{"Pid"});
    internal_static_ijent_grpc_primitives_Nothing_descriptor =
    getDescriptor().getMessageTypes().get(6);
    // An empty name array is used because this message has no fields; the table is still built so
    // reflection over it works like the others.
    internal_static_ijent_grpc_primitives_Nothing_fieldAccessorTable = new
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_primitives_Nothing_descriptor,
        new java.lang.String[]{});
  }

  // @@protoc_insertion_point(outer_class_scope)
  public static  com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // Returns the descriptor built during class initialization, which is complete by the time any
    // outside caller can reach this method.
    return descriptor;
  }
}
