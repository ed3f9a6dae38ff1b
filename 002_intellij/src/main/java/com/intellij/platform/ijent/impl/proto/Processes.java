/*
 * Builds the protobuf file descriptor for the process-related gRPC messages in this package, along
 * with per-message descriptors and reflection tables kept in package-private static fields. The
 * static initializer parses embedded serialized descriptor data and resolves it against the
 * descriptors of Primitives and the well-known Empty type. It then fills each descriptor field by
 * position in the parsed message list, and builds each reflection table from the descriptor set
 * just before it. All of this runs once, during class initialization. The extension-registration
 * overloads add nothing to a registry.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * All members are static, so the class only groups the descriptor state and its setup and keeps no
 * per-instance data.
 */
public final class Processes {
  /**
   * Private and empty so no instance can be created; every use goes through the static members.
   */
  private Processes() {}
  /**
   * Leaves any registry unchanged because the body adds nothing. The other overload ends here as
   * well, so registering this file with either registry type has no effect.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry type, which is a subtype of the lite registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast makes the call bind to the lite overload at compile time. Without it, the call
    // would pick this same overload and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Exposes the file descriptor parsed in the static block. The lookups there call this method
   * too, which works only because the assignment to descriptor comes before them.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Written once, at the start of the static block, and read only through getDescriptor.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  /**
   * Package-private so other classes in this package can reach it. It holds the descriptor found
   * at index 0 of the file's top-level message list.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_EnvVariables_descriptor;
  /**
   * Reflection table that pairs the descriptor above with accessor names. It is built in the
   * static block right after that descriptor, because its constructor takes the descriptor as
   * input.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_EnvVariables_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_GetEnvVariablesRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_GetEnvVariablesRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_GetEnvVariablesResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_GetEnvVariablesResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ExitStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ExitStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageFromProcess_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageFromProcess_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageFromProcessStream_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageFromProcessStream_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageToProcess_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageToProcess_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateExternalCliRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateExternalCliRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateExternalCliResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateExternalCliResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_DeleteExternalCliResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_DeleteExternalCliResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateExternalCliResponseHead_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateExternalCliResponseHead_fieldAccessorTable;
  /**
   * Parent of a nested type declared below. It must be set before that nested descriptor, which is
   * read from it rather than from the file.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ExternalCliLaunch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ExternalCliLaunch_fieldAccessorTable;
  /**
   * Nested key/value type of ExternalCliLaunch. It is found among the parent's nested types, not
   * in the file's top-level list.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageToExternalCli_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageToExternalCli_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageFromExternalCli_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageFromExternalCli_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Pid_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Pid_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StartProcessRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StartProcessRequest_fieldAccessorTable;
  /**
   * Nested key/value type of StartProcessRequest, resolved from its parent the same way as the
   * ExternalCliLaunch entry.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StartProcessRequest_EnvEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StartProcessRequest_EnvEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Pty_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Pty_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ResizePtyRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ResizePtyRequest_fieldAccessorTable;
  /**
   * Last descriptor pair; its lookup uses index 18, the highest top-level index read in this
   * class.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ResizePtyResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ResizePtyResponse_fieldAccessorTable;

  static {
    // Serialized descriptor data, split into string pieces that the compiler joins into one
    // constant. The characters stand for escaped bytes, so the literal must stay byte-for-byte
    // intact, or the parse below throws and class initialization fails.
    String[] descriptorData = {
      "\n\017Processes.proto\022\nijent_grpc\032\020Primitive"
      + "s.proto\032\033google/protobuf/empty.proto\"!\n\014"
      + "EnvVariables\022\021\n\tvariables\030\001 \003(\014\"\255\001\n\026GetE"
      + "nvVariablesRequest\022)\n\007minimal\030\001 \001(\0132\026.go"
      + "ogle.protobuf.EmptyH\000\0221\n\017non_interactive"
      + "\030\002 \001(\0132\026.google.protobuf.EmptyH\000\022-\n\013inter"
      + "active\030\003 \001(\0132\026.google.protobuf.EmptyH\000B\006\n"
      + "\004mode\"a\n\027GetEnvVariablesResponse\022+\n\007succe"
      + "ss\030\001 \001(\0132\030.ijent_grpc.EnvVariablesH\000\022\017\n\005"
      + "error\030\002 \001(\tH\000B\010\n\006result\"^\n\nExitStatus\022\016\n"
      + "\004code\030\001 \001(\005H\000\022\020\n\006signal\030\002 \001(\tH\000\022$\n\005other"
      + "\030\003 \001(\0132\023.ijent_grpc.NothingH\000B\010\n\006status\"\253"
      + "\001\n\022MessageFromProcess\022(\n\rstart_success\030\001"
      + " \001(\0132\017.ijent_grpc.PidH\000\0221\n\rstart_failure"
      + "\030\002 \001(\0132\030.ijent_grpc.ErrnoMessageH\000\022-\n\013exi"
      + "t_status\030\003 \001(\0132\026.ijent_grpc.ExitStatusH\000"
      + "B\t\n\007message\"Y\n\030MessageFromProcessStream\022\016"
      + "\n\004data\030\001 \001(\014H\000\022\"\n\003eof\030\002 \001(\0132\023.ijent_grpc"
      + ".NothingH\000B\t\n\007message\"\222\001\n\020MessageToProce"
      + "ss\0228\n\rstart_process\030\001 \001(\0132\037.ijent_grpc.S"
      + "tartProcessRequestH\000\022\017\n\005stdin\030\002 \001(\014H\000\022(\n"
      + "\tstdin_eof\030\003 \001(\0132\023.ijent_grpc.NothingH\000B\t"
      + "\n\007message\"C\n\030CreateExternalCliRequest\022\023\n\013"
      + "file_prefix\030\001 \001(\t\022\022\n\nexact_name\030\002 \001(\t\"\222\001"
      + "\n\031CreateExternalCliResponse\0229\n\004head\030\001 \001("
      + "\0132).ijent_grpc.CreateExternalCliResponseH"
      + "eadH\000\022/\n\006called\030\002 \001(\0132\035.ijent_grpc.Extern"
      + "alCliLaunchH\000B\t\n\007message\"\330\001\n\031DeleteExtern"
      + "alCliResponse\022)\n\007success\030\001 \001(\0132\026.google."
      + "protobuf.EmptyH\000\0224\n\022error_unknown_path\030\002 "
      + "\001(\0132\026.google.protobuf.EmptyH\000\0229\n\027error_pe"
      + "rmission_denied\030\003 \001(\0132\026.google.protobuf.E"
      + "mptyH\000\022\025\n\013error_other\030\004 \001(\tH\000B\010\n\006result\"\265"
      + "\001\n\035CreateExternalCliResponseHead\022#\n\007success\030\001"
      + " \001(\0132\020.ijent_grpc.PathH\000\0223\n\027error_permis"
      + "sion_denied\030\002 \001(\0132\020.ijent_grpc.PathH\000\0220\n\013"
      + "error_other\030\003 \001(\0132\031.ijent_grpc.ErrorWithP"
      + "athH\000B\010\n\006result\"\347\001\n\021ExternalCliLaunch\022\034\n\003"
      + "pid\030\001 \001(\0132\017.ijent_grpc.Pid\022!\n\007workdir\030\002 \001"
      + "(\0132\020.ijent_grpc.Path\022\014\n\004args\030\003 \003(\t\022\"\n\010exe"
      + "_name\030\004 \001(\0132\020.ijent_grpc.Path\0223\n\003env\030\005 \003("
      + "\0132&.ijent_grpc.ExternalCliLaunch.EnvEntr"
      + "y\032*\n\010EnvEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t"
      + ":\0028\001\"\202\001\n\024MessageToExternalCli\022!\n\006attach\030"
      + "\002 \001(\0132\017.ijent_grpc.PidH\000\022\020\n\006stderr\030\003 \001(\014H"
      + "\000\022\020\n\006stdout\030\004 \001(\014H\000\022\030\n\016exit_with_code\030\005 \001"
      + "(\005H\000B\t\n\007message\"^\n\026MessageFromExternalCli\022"
      + "\017\n\005stdin\030\001 \001(\014H\000\022(\n\tstdin_eof\030\002 \001(\0132\023.ijen"
      + "t_grpc.NothingH\000B\t\n\007message\"\022\n\003Pid\022\013\n\003pid"
      + "\030\001 \001(\003\"\246\002\n\023StartProcessRequest\022\014\n\004argv\030\001 "
      + "\003(\t\0225\n\003env\030\002 \003(\0132(.ijent_grpc.StartProces"
      + "sRequest.EnvEntry\0220\n\021working_directory\030\003 "
      + "\001(\0132\020.ijent_grpc.PathH\001\210\001\001\022\036\n\003pty\030\004 \001(\0132\017"
      + ".ijent_grpc.PtyH\000\022\031\n\017redirect_stderr\030\005 \001("
      + "\010H\000\032*\n\010EnvEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001"
      + "(\t:\0028\001B\033\n\031pty_or_stderr_redirectionB\024\n\022_w"
      + "orking_directory\"2\n\003Pty\022\017\n\007columns\030\001 \001(\r\022"
      + "\f\n\004rows\030\002 \001(\r\022\f\n\004echo\030\003 \001(\010\"O\n\020ResizePty"
      + "Request\022\034\n\003pid\030\001 \001(\0132\017.ijent_grpc.Pid\022\017\n\007"
      + "columns\030\002 \001(\r\022\f\n\004rows\030\003 \001(\r\"\201\001\n\021ResizePtyR"
      + "esponse\022\014\n\002ok\030\001 \001(\010H\000\022\025\n\013unknown_pid\030\002 \001("
      + "\010H\000\022\020\n\006no_pty\030\003 \001(\010H\000\022)\n\005errno\030\004 \001(\0132\030.ij"
      + "ent_grpc.ErrnoMessageH\000B\n\n\010responseB*\n&co"
      + "m.intellij.platform.ijent.impl.protoP\001b\006p"
      + "roto3"
    };
    // Parses the data into a file descriptor and resolves references to types from other files
    // against the two dependency descriptors passed in. Calling their getDescriptor here forces
    // Primitives and EmptyProto to initialize before this file is built.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          Primitives.getDescriptor(),
          com.google.protobuf.EmptyProto.getDescriptor(),
        });
    // Lookup is by position. Index 0 must be the first message type in the serialized data, and
    // every later get(n) must follow that same order. Reordering either side attaches a descriptor
    // to the wrong field.
    internal_static_ijent_grpc_EnvVariables_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case forms of the message's members, matched to the descriptor in order.
    // A one-field message such as this one gets a one-entry array.
    internal_static_ijent_grpc_EnvVariables_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_EnvVariables_descriptor,
        new String[] { "Variables", });
    internal_static_ijent_grpc_GetEnvVariablesRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // The array lists field names first and then any oneof names, in descriptor order. For
    // example, a message with three fields and one oneof takes four entries, as here.
    internal_static_ijent_grpc_GetEnvVariablesRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_GetEnvVariablesRequest_descriptor,
        new String[] { "Minimal", "NonInteractive", "Interactive", "Mode", });
    internal_static_ijent_grpc_GetEnvVariablesResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // The table resolves accessor methods by these names only when reflection first uses it. A
    // mismatch with the message class therefore surfaces then, not during this static block.
    internal_static_ijent_grpc_GetEnvVariablesResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_GetEnvVariablesResponse_descriptor,
        new String[] { "Success", "Error", "Result", });
    // Index 3 follows index 2 with no gaps. The sequence 0 through 18 mirrors the order in which
    // the serialized data defines its top-level messages.
    internal_static_ijent_grpc_ExitStatus_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_ijent_grpc_ExitStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ExitStatus_descriptor,
        new String[] { "Code", "Signal", "Other", "Status", });
    internal_static_ijent_grpc_MessageFromProcess_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_ijent_grpc_MessageFromProcess_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageFromProcess_descriptor,
        new String[] { "StartSuccess", "StartFailure", "ExitStatus", "Message", });
    internal_static_ijent_grpc_MessageFromProcessStream_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_ijent_grpc_MessageFromProcessStream_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageFromProcessStream_descriptor,
        new String[] { "Data", "Eof", "Message", });
    internal_static_ijent_grpc_MessageToProcess_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_ijent_grpc_MessageToProcess_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageToProcess_descriptor,
        new String[] { "StartProcess", "Stdin", "StdinEof", "Message", });
    // Array lengths vary per message: two entries here, against five for the table built from
    // index 9.
    internal_static_ijent_grpc_CreateExternalCliRequest_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_ijent_grpc_CreateExternalCliRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateExternalCliRequest_descriptor,
        new String[] { "FilePrefix", "ExactName", });
    internal_static_ijent_grpc_CreateExternalCliResponse_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_ijent_grpc_CreateExternalCliResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateExternalCliResponse_descriptor,
        new String[] { "Head", "Called", "Message", });
    // Position 9 in the top-level list; its table below is one of the five-entry arrays.
    internal_static_ijent_grpc_DeleteExternalCliResponse_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_ijent_grpc_DeleteExternalCliResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_DeleteExternalCliResponse_descriptor,
        new String[] { "Success", "ErrorUnknownPath", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_CreateExternalCliResponseHead_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_ijent_grpc_CreateExternalCliResponseHead_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateExternalCliResponseHead_descriptor,
        new String[] { "Success", "ErrorPermissionDenied", "ErrorOther", "Result", });
    // Index 11. Its nested entry type is resolved right after this, from this descriptor, so this
    // assignment has to come first.
    internal_static_ijent_grpc_ExternalCliLaunch_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_ijent_grpc_ExternalCliLaunch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ExternalCliLaunch_descriptor,
        new String[] { "Pid", "Workdir", "Args", "ExeName", "Env", });
    // getNestedTypes lists only types declared inside this message, so index 0 is its first nested
    // type, not a top-level message. The parent field must already be assigned, or this line
    // throws a NullPointerException.
    internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_descriptor =
      internal_static_ijent_grpc_ExternalCliLaunch_descriptor.getNestedTypes().get(0);
    // Two names for the nested type's two members, built after its descriptor like every other
    // table here.
    internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_descriptor,
        new String[] { "Key", "Value", });
    // Top-level numbering resumes at 12 after the nested lookup. Nested types do not take
    // positions in the file's message list, so they do not shift these indices.
    internal_static_ijent_grpc_MessageToExternalCli_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_ijent_grpc_MessageToExternalCli_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageToExternalCli_descriptor,
        new String[] { "Attach", "Stderr", "Stdout", "ExitWithCode", "Message", });
    internal_static_ijent_grpc_MessageFromExternalCli_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_ijent_grpc_MessageFromExternalCli_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageFromExternalCli_descriptor,
        new String[] { "Stdin", "StdinEof", "Message", });
    // Index 14 in the top-level list; its one-entry table follows.
    internal_static_ijent_grpc_Pid_descriptor =
      getDescriptor().getMessageTypes().get(14);
    internal_static_ijent_grpc_Pid_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Pid_descriptor,
        new String[] { "Pid", });
    // Index 15. Its nested entry type is read from this descriptor a few lines below, so this
    // assignment must precede that lookup.
    internal_static_ijent_grpc_StartProcessRequest_descriptor =
      getDescriptor().getMessageTypes().get(15);
    internal_static_ijent_grpc_StartProcessRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StartProcessRequest_descriptor,
        new String[] { "Argv", "Env", "WorkingDirectory", "Pty", "RedirectStderr", "PtyOrStderrRedirection", "WorkingDirectory", });
    // Same nested-lookup rule as the ExternalCliLaunch entry: index 0 among this message's own
    // nested types.
    internal_static_ijent_grpc_StartProcessRequest_EnvEntry_descriptor =
      internal_static_ijent_grpc_StartProcessRequest_descriptor.getNestedTypes().get(0);
    internal_static_ijent_grpc_StartProcessRequest_EnvEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StartProcessRequest_EnvEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 16; the numbering continues past the nested lookup without a gap.
    internal_static_ijent_grpc_Pty_descriptor =
      getDescriptor().getMessageTypes().get(16);
    internal_static_ijent_grpc_Pty_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Pty_descriptor,
        new String[] { "Columns", "Rows", "Echo", });
    internal_static_ijent_grpc_ResizePtyRequest_descriptor =
      getDescriptor().getMessageTypes().get(17);
    // Three names, built from the index 17 descriptor just assigned.
    internal_static_ijent_grpc_ResizePtyRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ResizePtyRequest_descriptor,
        new String[] { "Pid", "Columns", "Rows", });
    // Index 18 is the highest read here, so the parsed file must define at least 19 top-level
    // messages. Otherwise get throws IndexOutOfBoundsException during class initialization, and
    // the class cannot be used afterward.
    internal_static_ijent_grpc_ResizePtyResponse_descriptor =
      getDescriptor().getMessageTypes().get(18);
    // Five names for the final table. After this, every descriptor and table field declared above
    // has been assigned.
    internal_static_ijent_grpc_ResizePtyResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ResizePtyResponse_descriptor,
        new String[] { "Ok", "UnknownPid", "NoPty", "Errno", "Response", });
    // Calls the dependencies' getDescriptor again after setup and discards the results, so these
    // calls serve only to make sure both dependency classes are initialized.
    Primitives.getDescriptor();
    com.google.protobuf.EmptyProto.getDescriptor();
  }
}
