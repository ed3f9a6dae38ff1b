/*
 * Holds the protobuf schema metadata for a set of process-related messages. The static initializer
 * first parses a serialized file descriptor, linking it to the Primitives and EmptyProto
 * descriptors. It then takes each message type by its position in that descriptor and builds a
 * reflection field accessor table for it. Every descriptor and table is held in a static final
 * field that other classes in this package can read. The order matters: the file descriptor must
 * exist before any lookup, and each index must match the schema's message order.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.EmptyProto;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import org.jetbrains.annotations.NotNull;

public final class Processes {

  /**
   * Private and never called, so the class cannot be instantiated and is used only through its
   * static members.
   */
  private Processes() {
  }

  /**
   * Descriptor of the first top-level message. Like every descriptor field below, it is final and
   * assigned exactly once in the static initializer.
   */
  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_EnvVariables_descriptor;

  /**
   * Pairs the message descriptor with accessor names. Protobuf resolves those names into accessor
   * methods lazily, when the table is first initialized for use, not when it is constructed.
   */
  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_EnvVariables_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_GetEnvVariablesRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_GetEnvVariablesRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_GetEnvVariablesResponse_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_GetEnvVariablesResponse_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_ExitStatus_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_ExitStatus_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_MessageFromProcess_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_MessageFromProcess_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_MessageFromProcessStream_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_MessageFromProcessStream_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_MessageToProcess_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_MessageToProcess_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_FindExeInPathRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_FindExeInPathRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_StartProcessRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_StartProcessRequest_fieldAccessorTable;

  /**
   * Describes a type nested inside StartProcessRequest, so it is read from that message's nested
   * types rather than from the file's top-level list.
   */
  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_StartProcessRequest_EnvEntry_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_StartProcessRequest_EnvEntry_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_Pty_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_Pty_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_ResizePtyRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_ResizePtyRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_ResizePtyResponse_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_ResizePtyResponse_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_ProcessInfo_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_ProcessInfo_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_ProcessList_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_ProcessList_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_GetProcessInfoRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_GetProcessInfoRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_GetProcessInfoResponse_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_GetProcessInfoResponse_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_GetProcessArgumentsRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_GetProcessArgumentsRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_GetProcessArgumentsResponse_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_GetProcessArgumentsResponse_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_ProcessArguments_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_ProcessArguments_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_TerminateProcessByPidRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_TerminateProcessByPidRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_TerminateProcessByPidResponse_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_TerminateProcessByPidResponse_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_KillProcessByPidRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_KillProcessByPidRequest_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_KillProcessByPidResponse_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_KillProcessByPidResponse_fieldAccessorTable;

  static final @NotNull com.google.protobuf.Descriptors.Descriptor internal_static_ijent_grpc_exec_UnixSignalRequest_descriptor;

  static final @NotNull GeneratedMessageV3.FieldAccessorTable internal_static_ijent_grpc_exec_UnixSignalRequest_fieldAccessorTable;

  /**
   * Null only until the static initializer assigns it. Because getDescriptor is static, class
   * initialization finishes before any caller can read this field.
   */
  private static @org.jetbrains.annotations.Nullable Descriptors.FileDescriptor descriptor;

  /**
   * Leaves the registry unchanged, because this class registers no extensions. The full-registry
   * overload forwards here, so both overloads behave alike.
   */
  public static void registerAllExtensions(@NotNull ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(@NotNull ExtensionRegistry registry) {
    // The cast selects the lite overload at compile time. Without it, the call would resolve to
    // this same method and recurse until the stack overflows.
    Processes.registerAllExtensions((ExtensionRegistryLite)registry);
  }

  /**
   * Returns the descriptor built in the static block. If that block threw, the class fails to
   * initialize and this call raises an error instead of returning a value.
   */
  public static @NotNull Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  static {
    // Serialized schema for the file, written as adjacent string literals that are concatenated
    // into a single array element. The library turns the characters back into bytes before parsing
    // them.
    String[] descriptorData = {
      "\n\017Processes.proto\022\017ijent_grpc.exec\032\020Primi" +
      "tives.proto\032\033google/protobuf/empty.proto" +
      "\"!\n\014EnvVariables\022\021\n\tvariables\030\001 \003(\f\"\255\001\n\026G" +
      "etEnvVariablesRequest\022)\n\007minimal\030\001 \001(\0132\026." +
      "google.protobuf.EmptyH\000\0221\n\017non_interacti" +
      "ve\030\002 \001(\0132\026.google.protobuf.EmptyH\000\022-\n\013int" +
      "eractive\030\003 \001(\0132\026.google.protobuf.EmptyH\000" +
      "B\006\n\004mode\"f\n\027GetEnvVariablesResponse\0220\n\007su" +
      "ccess\030\001 \001(\0132\035.ijent_grpc.exec.EnvVariabl" +
      "esH\000\022\017\n\005error\030\002 \001(\tH\000B\010\n\006result\"i\n\nExitS" +
      "tatus\022\016\n\004code\030\001 \001(\005H\000\022\020\n\006signal\030\002 \001(\tH\000\022" +
      "/\n\005other\030\003 \001(\0132\036.ijent_grpc.primitives.No" +
      "thingH\000B\010\n\006status\"\306\001\n\022MessageFromProcess\022" +
      "3\n\rstart_success\030\001 \001(\0132\032.ijent_grpc.prim" +
      "itives.PidH\000\022<\n\rstart_failure\030\002 \001(\0132#.ij" +
      "ent_grpc.primitives.ErrnoMessageH\000\0222\n\013ex" +
      "it_status\030\003 \001(\0132\033.ijent_grpc.exec.ExitSt" +
      "atusH\000B\t\n\007message\"d\n\030MessageFromProcessSt" +
      "ream\022\016\n\004data\030\001 \001(\014H\000\022-\n\003eof\030\002 \001(\0132\036.ijen" +
      "t_grpc.primitives.NothingH\000B\t\n\007message\"" +
      "\242\001\n\020MessageToProcess\022=\n\rstart_process\030\001 " +
      "\001(\0132$.ijent_grpc.exec.StartProcessReques" +
      "tH\000\022\017\n\005stdin\030\002 \001(\014H\000\0223\n\tstdin_eof\030\003 \001(\0132" +
      "\036.ijent_grpc.primitives.NothingH\000B\t\n\007mes" +
      "sage\"$\n\024FindExeInPathRequest\022\014\n\004name\030\001 \001" +
      "(\t\"\273\002\n\023StartProcessRequest\022\014\n\004argv\030\001 \003(\t" +
      "\022:\n\003env\030\002 \003(\0132-.ijent_grpc.exec.StartPro" +
      "cessRequest.EnvEntry\022;\n\021working_directory" +
      "\030\003 \001(\0132\033.ijent_grpc.primitives.PathH\001\210\001\001" +
      "\022#\n\003pty\030\004 \001(\0132\024.ijent_grpc.exec.PtyH\000\022\031\n" +
      "\017redirect_stderr\030\005 \001(\010H\000\032*\n\010EnvEntry\022\013\n\003" +
      "key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001B\033\n\031pty_or_s" +
      "tderr_redirectionB\024\n\022_working_directory\"" +
      "2\n\003Pty\022\017\n\007columns\030\001 \001(\r\022\014\n\004rows\030\002 \001(\r\022\014\n" +
      "\004echo\030\003 \001(\b\"Z\n\020ResizePtyRequest\022\'\n\003pid\030\001" +
      " \001(\0132\032.ijent_grpc.primitives.Pid\022\017\n\007colu" +
      "mns\030\002 \001(\r\022\014\n\004rows\030\003 \001(\r\"\214\001\n\021ResizePtyRes" +
      "ponse\022\014\n\002ok\030\001 \001(\010H\000\022\025\n\013unknown_pid\030\002 \001(" +
      "\010H\000\022\020\n\006no_pty\030\003 \001(\010H\000\0224\n\005errno\030\004 \001(\0132#.i" +
      "jent_grpc.primitives.ErrnoMessageH\000B\n\n\b" +
      "response\"\266\001\n\013ProcessInfo\022\013\n\003pid\030\001 \001(\003\022\027\n" +
      "\nparent_pid\030\002 \001(\003H\000\210\001\001\022\027\n\nexecutable\030\003 \001" +
      "(\tH\001\210\001\001\022\033\n\016start_epoch_ms\030\004 \001(\004H\002\210\001\001\022\021\n\004u" +
      "ser\030\005 \001(\tH\003\210\001\001B\r\n\013_parent_pidB\r\n\013_executa" +
      "bleB\021\n\017_start_epoch_msB\007\n\005_user\">\n\013Proces" +
      "sList\022/\n\tprocesses\030\001 \003(\0132\034.ijent_grpc.ex" +
      "ec.ProcessInfo\"$\n\025GetProcessInfoRequest\022" +
      "\013\n\003pid\030\001 \001(\003\"X\n\026GetProcessInfoResponse\0222\n" +
      "\007process\030\001 \001(\0132\034.ijent_grpc.exec.Process" +
      "InfoH\000\210\001\001B\n\n\010_process\")\n\032GetProcessArgume" +
      "ntsRequest\022\013\n\003pid\030\001 \001(\003\"\232\001\n\033GetProcessAr" +
      "gumentsResponse\0226\n\targuments\030\001 \001(\0132!.ije" +
      "nt_grpc.exec.ProcessArgumentsH\000\0229\n\017no_su" +
      "ch_process\030\002 \001(\0132\036.ijent_grpc.primitives" +
      ".NothingH\000B\010\n\006result\"%\n\020ProcessArguments" +
      "\022\021\n\targuments\030\001 \003(\t\"+\n\034TerminateProcessBy" +
      "PidRequest\022\013\n\003pid\030\001 \001(\003\"u\n\035TerminateProce" +
      "ssByPidResponse\022\023\n\tdelivered\030\001 \001(\010H\000\0225\n\013" +
      "unsupported\030\002 \001(\0132\036.ijent_grpc.primitive" +
      "s.NothingH\000B\010\n\006result\"&\n\027KillProcessByPid" +
      "Request\022\013\n\003pid\030\001 \001(\003\"-\n\030KillProcessByPid" +
      "Response\022\021\n\tdelivered\030\001 \001(\010\"S\n\021UnixSigna" +
      "lRequest\022\013\n\003pid\030\001 \001(\003\0221\n\006signal\030\002 \001(\0162!.i" +
      "jent_grpc.primitives.UnixSignalB*\n&com.i" +
      "ntellij.platform.ijent.impl.protoP\001b\006pro" +
      "to3"
    };
    // Parses the data and links it to the dependency descriptors in the array, which must cover
    // every file the schema refers to. Malformed data or a missing dependency throws here and
    // aborts class initialization, and everything below reads from the result.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(
      descriptorData,
      new Descriptors.FileDescriptor[] {
        Primitives.getDescriptor(),
        EmptyProto.getDescriptor(),
      });
    // Top-level types are fetched by their position in declaration order, starting at zero. The
    // indexes 0 to 23 below must follow that order, so reordering or inserting a message in the
    // schema shifts every later index.
    internal_static_ijent_grpc_exec_EnvVariables_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are matched by position, first against the descriptor's fields and then against its
    // oneofs. Their count and order must therefore agree with the descriptor when the table is
    // initialized.
    internal_static_ijent_grpc_exec_EnvVariables_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_EnvVariables_descriptor,
      new String[] { "Variables", });
    // Index 1, directly after EnvVariables at 0.
    internal_static_ijent_grpc_exec_GetEnvVariablesRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Names are camel-cased, as in NonInteractive, because accessor methods are formed by joining
    // a prefix such as get, has or set with the name.
    internal_static_ijent_grpc_exec_GetEnvVariablesRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_GetEnvVariablesRequest_descriptor,
      new String[] { "Minimal", "NonInteractive", "Interactive", "Mode", });
    // Index 2 takes the response that follows the request in the schema.
    internal_static_ijent_grpc_exec_GetEnvVariablesResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_ijent_grpc_exec_GetEnvVariablesResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_GetEnvVariablesResponse_descriptor,
      new String[] { "Success", "Error", "Result", });
    // Index 3. A mismatch here would silently bind the ExitStatus field to another message's
    // descriptor, and accessor initialization would fail later.
    internal_static_ijent_grpc_exec_ExitStatus_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_ijent_grpc_exec_ExitStatus_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_ExitStatus_descriptor,
      new String[] { "Code", "Signal", "Other", "Status", });
    // Index 4, the first of the three process-stream message types at 4, 5 and 6.
    internal_static_ijent_grpc_exec_MessageFromProcess_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_ijent_grpc_exec_MessageFromProcess_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_MessageFromProcess_descriptor,
      new String[] { "StartSuccess", "StartFailure", "ExitStatus", "Message", });
    // Index 5.
    internal_static_ijent_grpc_exec_MessageFromProcessStream_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_ijent_grpc_exec_MessageFromProcessStream_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_MessageFromProcessStream_descriptor,
      new String[] { "Data", "Eof", "Message", });
    // Index 6.
    internal_static_ijent_grpc_exec_MessageToProcess_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_ijent_grpc_exec_MessageToProcess_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_MessageToProcess_descriptor,
      new String[] { "StartProcess", "Stdin", "StdinEof", "Message", });
    // Index 7, a single-name table.
    internal_static_ijent_grpc_exec_FindExeInPathRequest_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_ijent_grpc_exec_FindExeInPathRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_FindExeInPathRequest_descriptor,
      new String[] { "Name", });
    // Index 8. The nested entry type below is read from this descriptor, so this assignment must
    // come first.
    internal_static_ijent_grpc_exec_StartProcessRequest_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // Six names, the most of any table in this class; they must track this message's field order
    // followed by its oneofs.
    internal_static_ijent_grpc_exec_StartProcessRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_StartProcessRequest_descriptor,
      new String[] { "Argv", "Env", "WorkingDirectory", "Pty", "RedirectStderr", "PtyOrStderrRedirection", });
    // Uses index 0 of the nested-type list, which is independent of the top-level counter. That is
    // why the next top-level lookup continues at 9 rather than 10.
    internal_static_ijent_grpc_exec_StartProcessRequest_EnvEntry_descriptor =
      internal_static_ijent_grpc_exec_StartProcessRequest_descriptor.getNestedTypes().get(0);
    // Key and Value name the entry's two accessor targets. The entry descriptor assigned just
    // above must exist before this table is built.
    internal_static_ijent_grpc_exec_StartProcessRequest_EnvEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_StartProcessRequest_EnvEntry_descriptor,
      new String[] { "Key", "Value", });
    // Resumes the top-level sequence at 9, right after StartProcessRequest at 8.
    internal_static_ijent_grpc_exec_Pty_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_ijent_grpc_exec_Pty_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_Pty_descriptor,
      new String[] { "Columns", "Rows", "Echo", });
    // Index 10.
    internal_static_ijent_grpc_exec_ResizePtyRequest_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_ijent_grpc_exec_ResizePtyRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_ResizePtyRequest_descriptor,
      new String[] { "Pid", "Columns", "Rows", });
    // Index 11. Its table below has five names, tying with ProcessInfo for the second longest.
    internal_static_ijent_grpc_exec_ResizePtyResponse_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_ijent_grpc_exec_ResizePtyResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_ResizePtyResponse_descriptor,
      new String[] { "Ok", "UnknownPid", "NoPty", "Errno", "Response", });
    // Index 12.
    internal_static_ijent_grpc_exec_ProcessInfo_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_ijent_grpc_exec_ProcessInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_ProcessInfo_descriptor,
      new String[] { "Pid", "ParentPid", "Executable", "StartEpochMs", "User", });
    // Index 13.
    internal_static_ijent_grpc_exec_ProcessList_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_ijent_grpc_exec_ProcessList_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_ProcessList_descriptor,
      new String[] { "Processes", });
    // Index 14, one of several requests whose table has the single name Pid.
    internal_static_ijent_grpc_exec_GetProcessInfoRequest_descriptor =
      getDescriptor().getMessageTypes().get(14);
    internal_static_ijent_grpc_exec_GetProcessInfoRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_GetProcessInfoRequest_descriptor,
      new String[] { "Pid", });
    // Index 15.
    internal_static_ijent_grpc_exec_GetProcessInfoResponse_descriptor =
      getDescriptor().getMessageTypes().get(15);
    internal_static_ijent_grpc_exec_GetProcessInfoResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_GetProcessInfoResponse_descriptor,
      new String[] { "Process", });
    // Index 16.
    internal_static_ijent_grpc_exec_GetProcessArgumentsRequest_descriptor =
      getDescriptor().getMessageTypes().get(16);
    internal_static_ijent_grpc_exec_GetProcessArgumentsRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_GetProcessArgumentsRequest_descriptor,
      new String[] { "Pid", });
    // Index 17.
    internal_static_ijent_grpc_exec_GetProcessArgumentsResponse_descriptor =
      getDescriptor().getMessageTypes().get(17);
    internal_static_ijent_grpc_exec_GetProcessArgumentsResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_GetProcessArgumentsResponse_descriptor,
      new String[] { "Arguments", "NoSuchProcess", "Result", });
    // Index 18. Its table reuses the name Arguments; the same name in a different descriptor does
    // not conflict, because each table is bound to its own message.
    internal_static_ijent_grpc_exec_ProcessArguments_descriptor =
      getDescriptor().getMessageTypes().get(18);
    internal_static_ijent_grpc_exec_ProcessArguments_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_ProcessArguments_descriptor,
      new String[] { "Arguments", });
    // Index 19.
    internal_static_ijent_grpc_exec_TerminateProcessByPidRequest_descriptor =
      getDescriptor().getMessageTypes().get(19);
    internal_static_ijent_grpc_exec_TerminateProcessByPidRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_TerminateProcessByPidRequest_descriptor,
      new String[] { "Pid", });
    // Index 20.
    internal_static_ijent_grpc_exec_TerminateProcessByPidResponse_descriptor =
      getDescriptor().getMessageTypes().get(20);
    internal_static_ijent_grpc_exec_TerminateProcessByPidResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_TerminateProcessByPidResponse_descriptor,
      new String[] { "Delivered", "Unsupported", "Result", });
    // Index 21.
    internal_static_ijent_grpc_exec_KillProcessByPidRequest_descriptor =
      getDescriptor().getMessageTypes().get(21);
    internal_static_ijent_grpc_exec_KillProcessByPidRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_KillProcessByPidRequest_descriptor,
      new String[] { "Pid", });
    // Index 22.
    internal_static_ijent_grpc_exec_KillProcessByPidResponse_descriptor =
      getDescriptor().getMessageTypes().get(22);
    internal_static_ijent_grpc_exec_KillProcessByPidResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_KillProcessByPidResponse_descriptor,
      new String[] { "Delivered", });
    // Index 23 is the last lookup, giving 24 top-level types in all. A schema with fewer types
    // would make get throw IndexOutOfBoundsException here and abort initialization.
    internal_static_ijent_grpc_exec_UnixSignalRequest_descriptor =
      getDescriptor().getMessageTypes().get(23);
    internal_static_ijent_grpc_exec_UnixSignalRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
      internal_static_ijent_grpc_exec_UnixSignalRequest_descriptor,
      new String[] { "Pid", "Signal", });
    // Requests both dependency descriptors again once every table is built. These calls change
    // none of this class's fields.
    Primitives.getDescriptor();
    EmptyProto.getDescriptor();
  }
}
